/*
 * Cursor adapter over search results where each row is an artist, an album or a song, told apart
 * by the mime_type column. bindView fills the two text lines by kind and makes this adapter each
 * row's click listener; onClick moves the cursor to the tapped row and opens the artist or album
 * screen or, for a song, builds a one-song playlist. Queries run through queryHandler, which swaps
 * each result cursor in.
 */
package com.torlalin.musicplayer;

import android.app.Activity;
import android.content.AsyncQueryHandler;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.provider.MediaStore;
import android.view.View;
import android.widget.AdapterView;
import android.widget.SimpleCursorAdapter;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * Results of the media library's search (content://media/external/audio/search/fancy): artist,
 * album and song rows told apart by mime_type. The adapter is also the rows' click listener: a tap
 * opens the artist or the album, or plays the song.
 */
public final class SearchResultsAdapter extends SimpleCursorAdapter implements View.OnClickListener {
    /**
     * Runs SearchActivity.runSearch's queries off the main thread and puts each result in.
     */
    final AsyncQueryHandler queryHandler;
    /**
     * Starts the artist and album screens and runs the album id lookup for songs.
     */
    private final Activity activity;

    /**
     * SearchActivity passes itself in three roles: the context of the rows, the activity that
     * opens the artist and album screens, and the search screen whose content resolver runs the
     * queries. from and to may be empty, because bindView fills both lines itself.
     */
    public SearchResultsAdapter(Context context, Activity activity, SearchActivity searchActivity, String[] from, int[] to) {
        // The cursor starts null until the first query finishes; flags 0 registers no content
        // observer, so results change only through new queries.
        super(context, android.R.layout.simple_list_item_2, null, from, to, 0);
        this.activity = activity;
        queryHandler = new SearchQueryHandler(searchActivity.getContentResolver(), this);
    }

    /**
     * Artist rows show the artist; album rows the album over its artist; song rows the title over
     * the artist.
     */
    @Override
    public final void bindView(View view, Context context, Cursor cursor) {
        final String mimeType = cursor.getString(cursor.getColumnIndex(MediaStore.Audio.Media.MIME_TYPE));
        final String artist = cursor.getString(cursor.getColumnIndex(MediaStore.Audio.Media.ARTIST));
        final TextView line1 = (TextView) view.findViewById(android.R.id.text1);
        final TextView line2 = (TextView) view.findViewById(android.R.id.text2);
        // Calling equals on the literal also copes with a null mime_type, which then falls through
        // to the song branch.
        if ("artist".equals(mimeType)) {
            line1.setText(artist);
            // Cleared so a recycled row does not keep the previous row's second line.
            line2.setText("");
        } else if ("album".equals(mimeType)) {
            line1.setText(cursor.getString(cursor.getColumnIndex(MediaStore.Audio.Media.ALBUM)));
            line2.setText(artist);
        } else {
            line1.setText(cursor.getString(cursor.getColumnIndex(MediaStore.Audio.Media.TITLE)));
            line2.setText(artist);
        }
        view.setOnClickListener(this);
    }

    /**
     * A row was tapped. Its _id is the artist id, the album id or the song id, by mime_type.
     */
    @Override
    public final void onClick(View view) {
        final Cursor cursor = getCursor();
        // Moves the adapter's own cursor, so the reads below come from the tapped row.
        cursor.moveToPosition(((AdapterView) view.getParent()).getPositionForView(view));
        final String mimeType = cursor.getString(cursor.getColumnIndex(MediaStore.Audio.Media.MIME_TYPE));
        final long id = cursor.getLong(cursor.getColumnIndex(MediaStore.Audio.Media._ID));
        if ("artist".equals(mimeType)) {
            Intent intent = new Intent(activity, ArtistActivity.class);
            intent.putExtra("ARTIST_ID", id);
            activity.startActivity(intent);
        } else if ("album".equals(mimeType)) {
            Intent intent = new Intent(activity, AlbumSongsActivity.class);
            intent.putExtra("id", id);
            activity.startActivity(intent);
        } else if (PlayerService.isRunning()) {
            // Search rows carry no album id, so it is looked up for the song's art.
            final Cursor c = activity.getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
                    new String[]{MediaStore.Audio.Media.ALBUM_ID}, MediaStore.Audio.Media._ID + " == ?",
                    new String[]{Long.toString(id)}, null);
            // Stays -1 when no media row matches or the query returns null.
            long albumId = -1;
            if (c != null && c.moveToFirst()) albumId = c.getLong(0);
            // The lookup cursor is closed here because no adapter takes it over.
            if (c != null) c.close();
            // The song is played alone.
            ArrayList songs = new ArrayList();
            songs.add(new Song(id, cursor.getString(cursor.getColumnIndex(MediaStore.Audio.Media.TITLE)),
                    cursor.getString(cursor.getColumnIndex(MediaStore.Audio.Media.ARTIST)),
                    cursor.getString(cursor.getColumnIndex(MediaStore.Audio.Media.ALBUM)), albumId));
            // Index 0 starts the one-song list at its only song. A song tapped while PlayerService
            // is not running does nothing.
            PlayerService.instance.setPlaylist(songs, 0);
        }
    }
}
