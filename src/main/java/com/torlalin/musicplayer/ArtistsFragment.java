/*
 * Shows a list of artists from MediaStore, loaded by cursor loader 3 into a SimpleCursorAdapter
 * that displays each artist name. onCreate builds the adapter with no cursor and starts the
 * loader, onActivityCreated attaches the adapter to the list, and onLoadFinished supplies the
 * cursor. Tapping a row opens ArtistActivity with that artist's id.
 */
package com.torlalin.musicplayer;

import android.app.ListFragment;
import android.app.LoaderManager;
import android.content.CursorLoader;
import android.content.Intent;
import android.content.Loader;
import android.database.Cursor;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CursorAdapter;
import android.widget.ListView;
import android.widget.SimpleCursorAdapter;

public final class ArtistsFragment extends ListFragment implements LoaderManager.LoaderCallbacks {
    private SimpleCursorAdapter adapter;

    @Override
    public final void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Nested scrolling needs Lollipop or later.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) getListView().setNestedScrollingEnabled(true);
        setListAdapter(adapter);

        getListView().setFastScrollEnabled(true);
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final String[] FROM = new String[]{MediaStore.Audio.Artists.ARTIST};
        // Binds the artist column to the artistName view of each row.
        final int[] TO = new int[]{R.id.artistName};

        // The flag registers a content observer. The cursor starts null until the loader delivers
        // one.
        adapter = new SimpleCursorAdapter(getActivity(), R.layout.list_item_artists, null, FROM, TO, CursorAdapter.FLAG_REGISTER_CONTENT_OBSERVER);

        // Id 3 is the only one onCreateLoader handles.
        getLoaderManager().initLoader(3, null, this);
    }

    @Override
    public final Loader onCreateLoader(int id, Bundle args) {
        String[] ARTIST_CURSOR_PROJECTION = new String[]{
                MediaStore.Audio.Artists._ID,
                MediaStore.Audio.Artists.ARTIST,
                MediaStore.Audio.Artists.NUMBER_OF_ALBUMS,
                MediaStore.Audio.Artists.NUMBER_OF_TRACKS
        };
        CursorLoader cursorLoader = null;
        switch (id) {

            case 3:
                // Sorts by artist with Android's UNICODE collator instead of SQLite's default
                // binary order.
                cursorLoader = new CursorLoader(getActivity(), MediaStore.Audio.Artists.EXTERNAL_CONTENT_URI, ARTIST_CURSOR_PROJECTION, null, null, "artist COLLATE UNICODE ASC");
            // Other ids return null.
            default:
                break;
        }
        return cursorLoader;

    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.artists_fragment, null);
    }

    @Override
    public final void onListItemClick(ListView l, View view, int position, long id) {
        // id is the row's _ID from the artist cursor, so the artist id is what is passed as
        // "ARTIST_ID".
        Intent intent = new Intent(view.getContext(), ArtistActivity.class);
        intent.putExtra("ARTIST_ID", id);
        startActivity(intent);
        super.onListItemClick(l, view, position, id);
    }

    @Override
    public final void onLoadFinished(Loader loader, Object data) {
        Cursor dataCursor = (Cursor) data;
        // changeCursor closes any previous cursor the adapter held.
        adapter.changeCursor(dataCursor);
    }

    @Override
    public final void onLoaderReset(Loader loader) {

    }

    public static ArtistsFragment newInstance(int index) {

        ArtistsFragment f = new ArtistsFragment();
        Bundle args = new Bundle();
        args.putInt("index", index);
        f.setArguments(args);
        return f;
    }
}
