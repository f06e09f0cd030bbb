/*
 * Shows the songs of one MediaStore playlist. onCreate reads the playlist id from the launching
 * intent, queries the playlist's name for the toolbar title, then queries its music members in
 * member _ID order. That cursor feeds a SongCursorAdapter, and each of its rows is also copied
 * into songs as a Song. The cursor stays open for the adapter and is closed in onDestroy; onResume
 * reports a screen view.
 */
package com.torlalin.musicplayer;

import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v7.widget.Toolbar;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.TypefaceSpan;
import android.widget.AdapterView;
import android.widget.ListView;

import com.google.android.gms.analytics.HitBuilders;

import java.util.ArrayList;

public class PlaylistActivity extends BaseActivity {

    /**
     * One Song per member row, in the same order as the list rows; filled once in onCreate.
     */
    ArrayList songs;
    /**
     * Backs the list adapter, so it stays open until onDestroy.
     */
    private Cursor cursor;
    private final AdapterView.OnItemClickListener itemClickListener = new PlaylistItemClickListener2(this);

    @Override
    final int getLayoutId() {
        return R.layout.activity_playlists;
    }

    // Sets up the activity
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //using toolbar as actionbar
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        if(getSupportActionBar() != null){
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }



        // Set up ListView
        ListView listView = (ListView) findViewById(R.id.list_view);
        final String[] fieldNames = {"title", "artist"};
        final int[] fieldViews = { R.id.title, R.id.artist };
        // Falls back to 0 when the intent carries no playlistID extra.
        long playlistID = getIntent().getLongExtra("playlistID", 0);

        // Set the title of the activity to the playlist name
        Cursor nameCursor = this.getContentResolver().query(
                MediaStore.Audio.Playlists.EXTERNAL_CONTENT_URI,
                new String[] {MediaStore.Audio.Playlists._ID, MediaStore.Audio.Playlists.NAME},
                "_id == " + playlistID, null, null);

        String playlistName;
        // If the id matches no playlist or the query returns null, the title is empty; the name
        // cursor is closed right after in either case.
        if (nameCursor != null && nameCursor.moveToFirst()) {
            playlistName = nameCursor.getString(nameCursor.getColumnIndex(MediaStore.Audio.Playlists.NAME));
        } else {
            playlistName = "";
        }
        if (nameCursor != null) nameCursor.close();
        getSupportActionBar().setTitle(playlistName);
        // Use a thinner font family
        SpannableString string = new SpannableString(getSupportActionBar().getTitle());
        string.setSpan(new TypefaceSpan("sans-serif-light"), 0, string.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        getSupportActionBar().setTitle(string);

        // Query for songs in selected playlist
        final String[] proj = {
                MediaStore.Audio.Playlists.Members.AUDIO_ID,
                MediaStore.Audio.Media.ARTIST,
                MediaStore.Audio.Media.TITLE,
                MediaStore.Audio.Playlists.Members.AUDIO_ID,
                MediaStore.Audio.Playlists.Members._ID,
                MediaStore.Audio.Media.ARTIST,
                MediaStore.Audio.Media.ALBUM_ID,
                MediaStore.Audio.Media.ALBUM,
                MediaStore.Audio.Media.IS_MUSIC};
        // Only member rows with IS_MUSIC non-zero, in ascending member _ID order, which is also
        // the order songs is filled below.
        cursor = this.getContentResolver().query(
                MediaStore.Audio.Playlists.Members.getContentUri("external",playlistID),
                proj,
                MediaStore.Audio.Media.IS_MUSIC + " != 0",
                null,
                MediaStore.Audio.Playlists.Members._ID + " ASC");
        listView.setAdapter(new SongCursorAdapter(this, cursor));

        listView.setOnItemClickListener(itemClickListener);
        listView.setFastScrollEnabled(true);

        songs = new ArrayList<>();
        songs.clear();

        // An empty playlist leaves songs empty; otherwise each row's AUDIO_ID, title, artist,
        // album and album id become one Song.
        if (cursor.moveToFirst()) {
            do {
                long currId = cursor.getLong(cursor.getColumnIndex(MediaStore.Audio.Playlists.Members.AUDIO_ID));
                String currTitle = cursor.getString(cursor.getColumnIndex(MediaStore.Audio.Media.TITLE));
                String currArtist = cursor.getString(cursor.getColumnIndex(MediaStore.Audio.Media.ARTIST));
                String currAlbum = cursor.getString(cursor.getColumnIndex(MediaStore.Audio.Media.ALBUM));
                long currAlbumId = cursor.getLong(cursor.getColumnIndex(MediaStore.Audio.Media.ALBUM_ID));

                songs.add(new Song(currId, currTitle, currArtist, currAlbum, currAlbumId));
            } while (cursor.moveToNext());
        }
    }

    @Override
    public void onDestroy() {
        // Closed here because the list adapter reads from this cursor for the activity's whole
        // life.
        cursor.close();
        super.onDestroy();
    }

    // Resumes the activity
    @Override
    protected void onResume() {
        super.onResume();

        App.tracker.setScreenName("PlaylistActivity");
        App.tracker.send(new HitBuilders.ScreenViewBuilder().build());
    }
}
