package com.torlalin.musicplayer;

import android.app.Fragment;
import android.app.FragmentTransaction;
import android.app.LoaderManager;
import android.content.CursorLoader;
import android.content.Loader;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.torlalin.musicplayer.dialogs.NewPlaylistDialog;

/**
 * The fragment holding the playlists tab. The code to enumerate playlists from the database and populate them
 * is contained here.
 */
public final class PlaylistsFragment extends Fragment implements LoaderManager.LoaderCallbacks {
    private PlaylistCursorAdapter adapter;
    private ListView listView;

    private final AdapterView.OnItemClickListener itemClickListener = new PlaylistsItemClickListener(this);

    @Override
    public final void onActivityCreated(final Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // setNestedScrollingEnabled exists only from API 21 on.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)  //if at least lollipop, set the scroll container to nested.
            listView.setNestedScrollingEnabled(true);

        // The adapter comes from onCreate and the list from onCreateView; both run before this
        // method.
        listView.setAdapter(adapter);

        listView.setFastScrollEnabled(false);
        listView.setFastScrollEnabled(true);
    }

    @Override
    public final void onCreate(final Bundle bundle) {
        super.onCreate(bundle);

        // Each column name maps to the view id at the same index, so both arrays must stay the
        // same length and order.
        final String[] projection = {"name"}; //the columns in the db we want
        final int[] viewFields = {R.id.name}; //initial xml layouts for them

        adapter = new PlaylistCursorAdapter(getActivity(), projection, viewFields);

        //3 is the id of the playlists loader
        getLoaderManager().initLoader(3, null, this);

        // Without this, onCreateOptionsMenu is never called for this fragment.
        setHasOptionsMenu(true);
    }

    @Override
    public final Loader onCreateLoader(int id, Bundle args) {
        // The _ID column is required by CursorAdapter and is read for each row's tag.
        final String[] projection = {MediaStore.Audio.Playlists._ID, MediaStore.Audio.Playlists.NAME};
        final String order = MediaStore.Audio.Playlists.NAME + " ASC";
        CursorLoader cursorLoader = null;

        // Only loader id 3 is known. Any other id returns a null loader.
        switch (id) {
            case 3:
                final Uri playlistsUri = MediaStore.Audio.Playlists.EXTERNAL_CONTENT_URI;
                cursorLoader = new CursorLoader(getActivity(), playlistsUri, projection, null, null, order);
                break;
        }

        return cursorLoader;
    }

    //inflate the playlist toolbar items
    @Override
    public final void onCreateOptionsMenu(Menu menu, final MenuInflater inflater) {
        inflater.inflate(R.menu.toolbar_playlist, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public final View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        final View rootView = inflater.inflate(R.layout.playlists_fragment, container, false);
        listView = (ListView) rootView.findViewById(R.id.list);

        listView.setOnItemClickListener(itemClickListener);

        return rootView;
    }

    @Override
    public final void onLoadFinished(Loader loader, Object _loaderData) {
        final Cursor cursorData = (Cursor) _loaderData;
        // The header rows stay in front of the new cursor's playlists.
        adapter.changeCursor(cursorData);
    }

    /**
     * When the loader resets, we release the cursor from the adapter
     *
     * @param loader    the loader to release the information from
     */
    @Override
    public final void onLoaderReset(Loader loader) {
        // swapCursor doesn't close the old cursor; the loader remains responsible for it.
        adapter.swapCursor(null);
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem menuItem) {
        // Stays true for items handled here. Other items defer to the superclass.
        boolean completed = true;
        FragmentTransaction fragmentTransaction;
        Fragment previousPlaylistDialog;

        //decide which button was hit and display the proper dialog
        switch (menuItem.getItemId()) {
            case R.id.new_playlist:
                fragmentTransaction = getActivity().getFragmentManager().beginTransaction();
                previousPlaylistDialog = getActivity().getFragmentManager().findFragmentByTag("new_playlist");

                //only one dialog should appear at a time, close any others
                if (previousPlaylistDialog != null) {
                    fragmentTransaction.remove(previousPlaylistDialog);
                }

                NewPlaylistDialog.newInstance().show(fragmentTransaction, "new_playlist");
                break;
            default:
                completed = super.onOptionsItemSelected(menuItem);
                break;
        }

        return completed;
    }
}
