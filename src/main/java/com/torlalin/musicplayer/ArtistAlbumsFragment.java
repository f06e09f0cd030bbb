/*
 * Shows a grid of one artist's albums, built from MediaStore song rows that a cursor loader groups
 * into albums. The artist id comes in the arguments set by newInstance. It is passed to loader 1
 * on start and on each restart after the merge-albums preference changes. Each loaded row is
 * wrapped in an Album, kept in the albums list and sent to the AlbumTasks service, while the same
 * cursor feeds the shared AlbumsAdapter. The preference listener is registered in onCreate and
 * removed in onDestroy.
 */
package com.torlalin.musicplayer;

import android.app.Fragment;
import android.app.LoaderManager.LoaderCallbacks;
import android.content.CursorLoader;
import android.content.Intent;
import android.content.Loader;
import android.content.SharedPreferences;
import android.content.SharedPreferences.OnSharedPreferenceChangeListener;
import android.database.Cursor;
import android.os.Build.VERSION;
import android.os.Build.VERSION_CODES;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.provider.MediaStore.Audio.Media;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import com.torlalin.musicplayer.utils.AlbumTasks;

import java.util.ArrayList;

public final class ArtistAlbumsFragment extends Fragment
        implements LoaderCallbacks, OnSharedPreferenceChangeListener {
    private AlbumsAdapter adapter;
    /**
     * Gains one Album per row on every load; nothing in this class removes entries.
     */
    private ArrayList albums;
    private GridView gridView;
    private boolean mergeAlbums = true;

    public final void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (VERSION.SDK_INT >= VERSION_CODES.LOLLIPOP) {
            gridView.setNestedScrollingEnabled(true);
        }

        gridView.setAdapter(adapter);
        gridView.setFastScrollEnabled(false);
        gridView.setFastScrollEnabled(true);
    }

    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(getActivity());
        mergeAlbums = sp.getBoolean("albums_settings_merge_albums_key", true);
        sp.registerOnSharedPreferenceChangeListener(this);
        albums = new ArrayList();
        final String[] FROM = new String[]{Media.ALBUM, Media.ALBUM, Media.ALBUM_ID};
        final int[] TO = new int[]{R.id.album, R.id.artist};

        adapter = new AlbumsAdapter(getActivity());

        // The arguments bundle, with the artist id under "index", is what onCreateLoader reads.
        getLoaderManager().initLoader(1, getArguments(), this);
    }

    public final Loader onCreateLoader(int id, Bundle args) {
        // Re-read here because restarts after a preference change reach the query through this
        // method.
        mergeAlbums = PreferenceManager.getDefaultSharedPreferences(getActivity()).getBoolean("albums_settings_merge_albums_key", true);
        String[] ALBUM_CURSOR_PROJECTION = new String[]{
                Media.ARTIST_ID,
                Media._ID,
                Media.ARTIST,
                Media.DISPLAY_NAME,
                Media.TITLE,
                Media.ALBUM,
                Media.ALBUM_ID
        };
        CursorLoader cursorLoader = null;
        switch (id) {

            // With merging, rows are grouped by album name and artist, so same-named albums of the
            // artist collapse into one cell; without merging, they are grouped by album id and
            // artist. For artist id 7 with merging, the selection reads artist_id == 7 ) GROUP BY
            // (album),( artist. A missing "index" gives artist id 0.
            case 1:
                // The selection is closed early so that a GROUP BY clause can be appended.
                cursorLoader = mergeAlbums ?
                        new CursorLoader(getActivity()
                                , Media.EXTERNAL_CONTENT_URI
                                , ALBUM_CURSOR_PROJECTION, "artist_id == " + args
                                .getLong("index", 0) + " ) GROUP BY ("
                                + Media.ALBUM + ")"
                                + ",( " + Media.ARTIST
                                , null
                                , "album ASC")
                        : new CursorLoader(getActivity()
                        , Media.EXTERNAL_CONTENT_URI, ALBUM_CURSOR_PROJECTION, "artist_id == "
                        + args.getLong("index", 0) + " ) GROUP BY ("
                        + Media.ALBUM_ID + ")" + ",( " + Media.ARTIST
                        , null
                        , "album ASC");
            // Other ids return null; case 1 falls through here only to break.
            default:
                break;
        }
        return cursorLoader;
    }

    public final void onDestroy() {
        super.onDestroy();
        PreferenceManager.getDefaultSharedPreferences(getActivity()).unregisterOnSharedPreferenceChangeListener(this);
    }

    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.albums_fragment, container, false);
        gridView = (GridView) v.findViewById(R.id.gridview);
        return v;
    }

    public final void onLoadFinished(Loader loader, Object data) {
        Cursor dataCursor = (Cursor) data;
        // The adapter takes over the cursor and closes the one it held before.
        adapter.changeCursor(dataCursor);
        // Each row becomes an Album and starts the AlbumTasks service once, with that Album as the
        // "album" extra; a cursor with no rows starts nothing.
        if (dataCursor.moveToFirst()) {
            do {
                long id = dataCursor.getLong(dataCursor.getColumnIndex(Media.ALBUM_ID));
                String artistName = dataCursor.getString(dataCursor.getColumnIndex(Media.ARTIST));
                String albumName = dataCursor.getString(dataCursor.getColumnIndex(Media.ALBUM));
                // AlbumTasks reads albumName as the artist and artistName as the album.
                albums.add(new Album(id, artistName, albumName));
                // The Album just appended is read back from the list's last slot.
                getActivity().startService(new Intent(getActivity(), AlbumTasks.class).putExtra("album", (Album) albums.get(albums.size() - 1)));

            } while (dataCursor.moveToNext());
        }
    }

    public final void onLoaderReset(Loader loader) {

    }

    /**
     * Ignores other keys and changes that arrive with no activity or while not added; otherwise it
     * reloads with the same arguments.
     */
    public final void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
        if (getActivity() != null && isAdded()) {
            if (key.equals("albums_settings_merge_albums_key")) {
                getLoaderManager().restartLoader(1, getArguments(), ArtistAlbumsFragment.this);
            }
        }

    }

    /**
     * index is the artist id; "loader_id" is stored too, but this class reads only "index".
     */
    public static ArtistAlbumsFragment newInstance(long index) {

        ArtistAlbumsFragment f = new ArtistAlbumsFragment();
        Bundle args = new Bundle();
        args.putLong("index", index);
        args.putInt("loader_id", 1);
        f.setArguments(args);
        return f;
    }
}
