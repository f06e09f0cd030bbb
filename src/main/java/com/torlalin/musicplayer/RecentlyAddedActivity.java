/*
 * Lists up to 200 of the most recently added music files from MediaStore. onCreate queries
 * external audio for rows with IS_MUSIC non-zero, newest DATE_ADDED first, hands that cursor to a
 * RecentlyAddedAdapter, and copies each row into songs as a Song. The cursor stays open for the
 * adapter until onDestroy; onResume reports a screen view.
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

// Lists recently added songs
public class RecentlyAddedActivity extends BaseActivity {

    /**
     * Songs in the same newest-first order as the list rows; filled once in onCreate.
     */
    ArrayList songs;
    /**
     * Backs the list adapter, so it stays open until onDestroy.
     */
    private Cursor cursor;
    private final AdapterView.OnItemClickListener itemClickListener = new RecentlyAddedItemClickListener(this);

    @Override
    final int getLayoutId() {
        return R.layout.activity_recently_added;
    }

    // Sets up the activity
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        //using toolbar as actionbar
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // Show the Up button in the action bar.
        if(getSupportActionBar() != null){
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        ListView listView = (ListView)findViewById(R.id.list_view);

        final String[] proj = {
                MediaStore.Audio.Media._ID,
                MediaStore.Audio.Media.ARTIST,
                MediaStore.Audio.Media.ARTIST_ID,
                MediaStore.Audio.Media.DISPLAY_NAME,
                MediaStore.Audio.Media.TITLE,
                MediaStore.Audio.Media.ALBUM,
                MediaStore.Audio.Media.ALBUM_ID,
                MediaStore.Audio.Media.DATE_ADDED};
        final String where = MediaStore.Audio.Media.IS_MUSIC + " != 0";
        // The row limit is appended to the sort order because this query() overload has no limit
        // argument: newest first, at most 200 rows.
        final String sortOrder = MediaStore.Audio.Media.DATE_ADDED + " COLLATE UNICODE DESC limit 200";

        // The title comes from a string resource and is then re-set with a thinner font span.
        getSupportActionBar().setTitle(R.string.recently_added);
        // Use a thinner font family
        SpannableString string = new SpannableString(getSupportActionBar().getTitle());
        string.setSpan(new TypefaceSpan("sans-serif-light"), 0, string.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        getSupportActionBar().setTitle(string);

        // Query for the most recently added songs
        cursor = this.getContentResolver().query(
                MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
                proj,
                where,
                null,
                sortOrder);

        listView.setAdapter(new RecentlyAddedAdapter(this, cursor));
        listView.setOnItemClickListener(itemClickListener);
        listView.setFastScrollEnabled(true);

        songs = new ArrayList<>();
        songs.clear();

        // No matching rows leaves songs empty; otherwise each row's _ID, title, artist, album and
        // album id become one Song.
        if (cursor.moveToFirst()) {
            do {
                long currId = cursor.getLong(cursor.getColumnIndex(MediaStore.Audio.Media._ID));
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

        App.tracker.setScreenName("RecentlyAddedActivity");
        App.tracker.send(new HitBuilders.ScreenViewBuilder().build());
    }
}
