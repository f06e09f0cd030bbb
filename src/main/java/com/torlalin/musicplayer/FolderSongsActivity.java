/*
 * Lists the audio files from the device media store that lie in one folder, given by the
 * "folder_src" and "name" intent extras. onCreate runs a single query, hands the cursor to a
 * SongCursorAdapter2 for display and also copies each row into the songs list as a Song, in the
 * same _ID order. Item clicks go to a FolderItemClickListener that receives this activity. The
 * cursor stays open while the activity lives and is closed in onDestroy.
 */
package com.torlalin.musicplayer;

import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.database.DatabaseUtils;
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

public class FolderSongsActivity extends BaseActivity {
    @Override
    final int getLayoutId() {
        return R.layout.activity_folder_songs;
    }

    /**
     * One Song per cursor row, in the same order as the rows the list shows.
     */
    ArrayList songs;
    private Cursor cursor;
    private final AdapterView.OnItemClickListener itemClickListener = new FolderItemClickListener(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        ListView lvSong = (ListView) findViewById(R.id.list_view);

        Intent intent = getIntent();
        String folder_src = intent.getStringExtra("folder_src");
        String folder_name = intent.getStringExtra("name");
        // The title reads as the name followed by the path in parentheses, e.g. "Music
        // (/sdcard/Music)".
        getSupportActionBar().setTitle(folder_name + " (" + folder_src + ")");
        SpannableString s = new SpannableString(getSupportActionBar().getTitle());
        s.setSpan(new TypefaceSpan("sans-serif-light"), 0, s.length(),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        getSupportActionBar().setTitle(s);
        // The leading % lets the stored path have anything before the folder path; the trailing
        // slash ties the file name directly to that folder.
        final String locked = "%" + folder_src + "/";
        String[] mProjection = {
                MediaStore.Audio.Media._ID,
                MediaStore.Audio.Media.ARTIST,
                MediaStore.Audio.Media.ARTIST_ID,
                MediaStore.Audio.Media.DISPLAY_NAME,
                MediaStore.Audio.Media.TITLE,
                MediaStore.Audio.Media.ALBUM,
                MediaStore.Audio.Media.ALBUM_ID
        };
        ContentResolver resolver = getContentResolver();
        // Songs lying directly in the folder, not in its subfolders
        cursor = resolver.query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, mProjection, MediaStore.Audio.Media.DATA + " LIKE " + DatabaseUtils.sqlEscapeString(locked) + "||" + MediaStore.Audio.Media.DISPLAY_NAME + "||'%'", null, MediaStore.Audio.Media._ID + " ASC");
        String where = MediaStore.Audio.Media.DATA + " LIKE " + DatabaseUtils.sqlEscapeString(locked) + "||" + MediaStore.Audio.Media.DISPLAY_NAME + "||'%'";
        String[] from = new String[]{MediaStore.Audio.Media.TITLE, MediaStore.Audio.Media.ARTIST};

        int[] to = new int[]{R.id.title, R.id.artist};
        SongCursorAdapter2 mAdapter = new SongCursorAdapter2(this, cursor);
        lvSong.setAdapter(mAdapter);

        lvSong.setOnItemClickListener(itemClickListener);
        lvSong.setFastScrollEnabled(true);
        songs = new ArrayList();
        songs.clear();


        // An empty result makes moveToFirst return false, leaving songs empty.
        if (cursor.moveToFirst()) {
            do {
                long id = cursor.getLong(cursor.getColumnIndex(MediaStore.Audio.Media._ID));
                String title = cursor.getString(cursor.getColumnIndex(MediaStore.Audio.Media.TITLE));
                String artist = cursor.getString(cursor.getColumnIndex(MediaStore.Audio.Media.ARTIST));
                String album = cursor.getString(cursor.getColumnIndex(MediaStore.Audio.Media.ALBUM));
                long album_id = cursor.getLong(cursor.getColumnIndex(MediaStore.Audio.Media.ALBUM_ID));

                songs.add(new Song(id, title, artist, album, album_id));
            } while (cursor.moveToNext());
        }


    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The adapter reads from this cursor for the activity's whole lifetime.
        cursor.close();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reports a screen view to the analytics tracker each time the screen comes to the front.
        App.tracker.setScreenName("FolderSongsActivity");
        App.tracker.send(new HitBuilders.ScreenViewBuilder().build());
    }
}
