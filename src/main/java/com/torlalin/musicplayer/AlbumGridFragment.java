/*
 * Shows a grid of albums from the MediaStore album table, filled by a cursor loader whose query
 * depends on the merge-albums preference. onCreate reads the preference, registers for its changes
 * and starts loader 3. onCreateView finds the grid, and onActivityCreated attaches the adapter to
 * it. When the preference changes, the loader is restarted, onCreateLoader re-reads the flag and
 * builds the matching query, and onLoadFinished hands the new cursor to the adapter. The listener
 * is unregistered in onDestroy.
 */
package com.torlalin.musicplayer;

import android.app.Fragment;
import android.app.LoaderManager;
import android.content.CursorLoader;
import android.content.Loader;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

public final class AlbumGridFragment extends Fragment
        implements LoaderManager.LoaderCallbacks, SharedPreferences.OnSharedPreferenceChangeListener {
    private AlbumGridAdapter adapter;
    private GridView gridView;
    /**
     * Mirrors the preference and defaults to true, matching the default used when the key is
     * absent.
     */
    private boolean mergeAlbums = true;

    @Override
    public final void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Nested scrolling exists only from Lollipop on, hence the version check.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) gridView.setNestedScrollingEnabled(true);
        gridView.setAdapter(adapter);
        gridView.setFastScrollEnabled(false);
        gridView.setFastScrollEnabled(true);
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(getActivity());
        mergeAlbums = sp.getBoolean("albums_settings_merge_albums_key", true);
        sp.registerOnSharedPreferenceChangeListener(this);
        final String[] FROM = new String[]{MediaStore.Audio.Albums.ALBUM, MediaStore.Audio.Albums.ARTIST};
        final int[] TO = new int[]{R.id.album, R.id.artist};

        adapter = new AlbumGridAdapter(getActivity());

        // Id 3 is the only id onCreateLoader answers; the restart in onSharedPreferenceChanged
        // uses the same id.
        getLoaderManager().initLoader(3, null, this);
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        PreferenceManager.getDefaultSharedPreferences(getActivity()).unregisterOnSharedPreferenceChangeListener(this);
    }

    @Override
    public final Loader onCreateLoader(int id, Bundle args) {
        // The flag is read again here because a restart after a preference change comes through
        // this method.
        mergeAlbums = PreferenceManager.getDefaultSharedPreferences(getActivity()).getBoolean("albums_settings_merge_albums_key", true);
        String[] ALBUM_CURSOR_PROJECTION = new String[]{
                MediaStore.Audio.Albums._ID,
                MediaStore.Audio.Albums.ALBUM,
                MediaStore.Audio.Albums.ARTIST,
                MediaStore.Audio.Albums.NUMBER_OF_SONGS

        };
        CursorLoader cursorLoader = null;
        switch (id) {
            case 3:
                // Closes the selection early so that a GROUP BY clause can be appended.
                final String groupMode = "album !='' ) GROUP BY (" + MediaStore.Audio.Albums.ALBUM + ")"
                        + ",( " + MediaStore.Audio.Albums.ARTIST;
                // With merging, the provider wraps the selection in parentheses, giving WHERE
                // (album !='' ) GROUP BY (album),( artist ). Empty album names are dropped, and
                // one row is kept per album and artist pair. Without merging, every album row
                // comes back. Both queries sort by album name.
                cursorLoader = mergeAlbums ?
                        new CursorLoader(getActivity()
                                , MediaStore.Audio.Albums.EXTERNAL_CONTENT_URI
                                , ALBUM_CURSOR_PROJECTION, groupMode
                                , null
                                , "album ASC")
                        : new CursorLoader(getActivity()
                        , MediaStore.Audio.Albums.EXTERNAL_CONTENT_URI, ALBUM_CURSOR_PROJECTION, null
                        , null, "album ASC");
            // Any other id leaves the loader null; case 3 falls through here only to break.
            default:
                break;
        }
        return cursorLoader;

    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.albums_fragment, container, false);
        gridView = (GridView) v.findViewById(R.id.gridview);
        return v;
    }

    @Override
    public final void onLoadFinished(Loader loader, Object data) {
        Cursor dataCursor = (Cursor) data;
        // changeCursor closes the cursor the adapter held before, unlike the swapCursor in
        // onLoaderReset.
        adapter.changeCursor(dataCursor);
        if (dataCursor.moveToFirst()) {
            do {

                long id = dataCursor.getLong(dataCursor.getColumnIndex(MediaStore.Audio.Albums._ID));
                String artistName = dataCursor.getString(dataCursor.getColumnIndex(MediaStore.Audio.Albums.ARTIST));
                String albumName = dataCursor.getString(dataCursor.getColumnIndex(MediaStore.Audio.Albums.ALBUM));

            } while (dataCursor.moveToNext());
        }
    }

    @Override
    public final void onLoaderReset(Loader loader) {
        // Drops the adapter's reference before the loader's cursor goes away; the grid then shows
        // nothing.
        adapter.swapCursor(null);
    }

    @Override
    public final void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
        // Changes that arrive while the fragment has no activity or is not added are ignored, as
        // are changes to other keys.
        if (getActivity() != null && isAdded()) {
            if (key.equals("albums_settings_merge_albums_key")) {

                getLoaderManager().restartLoader(3, null, AlbumGridFragment.this);
            }
        }

    }
}
