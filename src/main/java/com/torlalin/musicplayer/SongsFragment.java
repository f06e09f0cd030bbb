/*
 * List fragment that loads songs with a CursorLoader and keeps two forms of the result: the
 * adapter's cursor for display and a Song list for playback. onCreate makes the adapter and starts
 * loader 0 with the fragment arguments; onCreateLoader builds the query from mode and index;
 * onLoadFinished swaps the cursor in and rebuilds the songs list; a tap hands that list and the
 * position to PlayerService.
 */
package com.torlalin.musicplayer;

import android.app.ListFragment;
import android.app.LoaderManager;
import android.content.CursorLoader;
import android.content.Loader;
import android.database.Cursor;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ListView;

import java.util.ArrayList;

/**
 * List of songs: all music (mode 0) or the songs of the artist whose id is in "index" (mode 3). A
 * tap plays the list from that song.
 */
public final class SongsFragment extends ListFragment implements LoaderManager.LoaderCallbacks {
    /**
     * Created in onCreate, which runs before onActivityCreated sets it as the list adapter.
     */
    private SongCursorAdapter2 adapter;
    /**
     * Filled in onLoadFinished in cursor order, so list position i is songs.get(i).
     */
    private final ArrayList songs = new ArrayList();

    /**
     * index is the artist id when mode is 3; other modes ignore it.
     */
    public static SongsFragment newInstance(long index, int mode) {
        SongsFragment f = new SongsFragment();
        Bundle args = new Bundle();
        args.putLong("index", index);
        args.putInt("mode", mode);
        f.setArguments(args);
        return f;
    }

    @Override
    public final void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // setNestedScrollingEnabled exists only from API 21, hence the check.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) getListView().setNestedScrollingEnabled(true);
        setListAdapter(adapter);
        getListView().setFastScrollEnabled(false);
        getListView().setFastScrollEnabled(true);
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The cursor starts null until the loader delivers one.
        adapter = new SongCursorAdapter2(getActivity(), null);
        // The fragment arguments arrive as args in onCreateLoader, which reads mode and index from
        // them.
        getLoaderManager().initLoader(0, getArguments(), this);
    }

    @Override
    public final Loader onCreateLoader(int id, Bundle args) {
        // Album and album id are not shown in the list, but each Song needs them.
        String[] projection = new String[]{
                MediaStore.Audio.Media._ID,
                MediaStore.Audio.Media.TITLE,
                MediaStore.Audio.Media.ARTIST,
                MediaStore.Audio.Media.ALBUM,
                MediaStore.Audio.Media.ALBUM_ID
        };
        String selection = MediaStore.Audio.Media.IS_MUSIC + " != 0";
        String[] selectionArgs = null;
        // Any mode other than 3 lists all music. Example: mode 3 with index 42 gives is_music != 0
        // AND artist_id == ? with the argument 42.
        if (args.getInt("mode") == 3) {
            selection += " AND " + MediaStore.Audio.Media.ARTIST_ID + " == ?";
            selectionArgs = new String[]{Long.toString(args.getLong("index"))};
        }
        // Sorted by title in ascending order with the UNICODE collation; the songs list keeps the
        // same order.
        return new CursorLoader(getActivity(), MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, projection,
                selection, selectionArgs, "title COLLATE UNICODE ASC");
    }

    @Override
    public final void onListItemClick(ListView l, View view, int position, long id) {
        // Without a running service, the tap reaches only the default handling.
        if (PlayerService.isRunning()) {
            PlayerService.instance.setPlaylist(songs, position);
        }
        super.onListItemClick(l, view, position, id);
    }

    @Override
    public final void onLoadFinished(Loader loader, Object data) {
        Cursor cursor = (Cursor) data;
        // changeCursor closes the cursor it replaces.
        adapter.changeCursor(cursor);
        // Cleared first so a reload does not append to the old entries; an empty cursor leaves the
        // list empty.
        songs.clear();
        if (cursor.moveToFirst()) {
            do {
                long songId = cursor.getLong(cursor.getColumnIndex(MediaStore.Audio.Media._ID));
                String title = cursor.getString(cursor.getColumnIndex(MediaStore.Audio.Media.TITLE));
                String artist = cursor.getString(cursor.getColumnIndex(MediaStore.Audio.Media.ARTIST));
                String album = cursor.getString(cursor.getColumnIndex(MediaStore.Audio.Media.ALBUM));
                long albumId = cursor.getLong(cursor.getColumnIndex(MediaStore.Audio.Media.ALBUM_ID));
                songs.add(new Song(songId, title, artist, album, albumId));
            } while (cursor.moveToNext());
        }
    }

    @Override
    public final void onLoaderReset(Loader loader) {
        // swapCursor(null) leaves the loader's cursor open for the loader to close.
        adapter.swapCursor(null);
    }
}
