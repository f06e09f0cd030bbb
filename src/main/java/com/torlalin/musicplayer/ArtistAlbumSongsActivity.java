/*
 * Lists one artist's songs from one album under a cover-art header. Album title, artist name and
 * both ids arrive as intent extras, so no lookup query is needed. The song query always filters by
 * artist id, and then by album id or album title depending on the merge setting. The cursor is
 * held only by the adapter and is closed through it in onDestroy.
 */
package com.torlalin.musicplayer;

import android.content.Intent;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.view.ViewCompat;
import android.support.v7.widget.Toolbar;
import android.text.SpannableString;
import android.text.style.TypefaceSpan;
import android.view.Menu;
import android.view.View;
import android.view.Window;

import com.bumptech.glide.Glide;
import com.torlalin.musicplayer.utils.MediaUtils;
import com.torlalin.musicplayer.utils.ParallaxListView;
import com.torlalin.musicplayer.utils.SquareGridImageView;
import com.google.android.gms.analytics.HitBuilders;

import java.util.ArrayList;

public class ArtistAlbumSongsActivity extends BaseActivity {
    SquareGridImageView albumArt;
    private SongCursorAdapter2 adapter;
    private String albumTitle;
    private String artistName;
    private Long artistId;
    private Long albumId;
    ArrayList songs;
    View headerView;
    /**
     * Set from the merge-albums preference in onCreate; defaults to true if the setting was never
     * saved.
     */
    private boolean mergeAlbums = true;

    @Override
    protected final int getLayoutId() {
        return R.layout.activity_album_songs;
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        mergeAlbums = PreferenceManager.getDefaultSharedPreferences(this).getBoolean("albums_settings_merge_albums_key", true);
        // Window features must be requested before any content is added to the window, so these
        // calls come before super.onCreate.
        getWindow().requestFeature(Window.FEATURE_CONTENT_TRANSITIONS);
        getWindow().requestFeature(Window.FEATURE_ACTIVITY_TRANSITIONS);
        ActivityCompat.postponeEnterTransition(this);
        super.onCreate(savedInstanceState);
        final Intent intent = getIntent();
        albumTitle = intent.getStringExtra("album");
        artistName = intent.getStringExtra("artist");
        // Both ids default to -1 when their extras are missing; a -1 album id sends the song query
        // down the title branch.
        artistId = intent.getLongExtra("artist_id", -1);
        albumId = intent.getLongExtra("id", -1);
        headerView = getLayoutInflater().inflate(R.layout.songs_list_header, null);
        albumArt = (SquareGridImageView) headerView.findViewById(R.id.album_art);
        ViewCompat.setTransitionName(albumArt, "album_art");
        final Toolbar toolbar = (Toolbar) headerView.findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
            // albumTitle comes straight from the intent extra, so the toolbar shows whatever title
            // the caller passed.
            SpannableString s = new SpannableString(albumTitle);
            s.setSpan(new TypefaceSpan("sans-serif-light"), 0, s.length(), SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE);
            getSupportActionBar().setTitle(s);

        }
        drawerToggle.setDrawerIndicatorEnabled(false);
        toolbar.setNavigationOnClickListener(new CloseClickListener(this));
        final String[] projection = new String[]{MediaStore.Audio.Media._ID, MediaStore.Audio.Media.ARTIST, MediaStore.Audio.Media.DISPLAY_NAME, MediaStore.Audio.Media.TITLE, MediaStore.Audio.Media.ALBUM, MediaStore.Audio.Media.ALBUM_ID};
        Cursor cursor;
        // Example: artist 7, album 42, merging off gives ARTIST_ID 7 AND ALBUM_ID 42. Merging on
        // gives ARTIST_ID 7 AND the album title, which also picks up this artist's tracks from
        // other albums with the same name.
        if (!mergeAlbums && albumId > -1) {
            cursor = getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, projection, MediaStore.Audio.Media.IS_MUSIC + " != 0" + " AND " + MediaStore.Audio.Media.ARTIST_ID + " == " + artistId + " AND " + MediaStore.Audio.Media.ALBUM_ID + " == " + albumId, null, MediaStore.Audio.Media.TITLE + " ASC");
        }
        else {
            // The title is quoted by sqlEscapeString so apostrophes in it cannot break the
            // selection.
            cursor = getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, projection, MediaStore.Audio.Media.IS_MUSIC + " != 0" + " AND " + MediaStore.Audio.Media.ARTIST_ID + " == " + artistId + " AND " + MediaStore.Audio.Media.ALBUM + " == " + DatabaseUtils.sqlEscapeString(albumTitle), null, MediaStore.Audio.Media.TITLE + " ASC");
        }

        final String[] columns = new String[]{MediaStore.Audio.Media.TITLE, MediaStore.Audio.Media.ARTIST};
        final int[] to = new int[]{R.id.title, R.id.artist};
        // Only the adapter keeps this cursor, because the local variable is not stored; that is
        // why onDestroy reaches it through the adapter.
        adapter = new SongCursorAdapter2(this, cursor);
        songs = new ArrayList();
        // Copies every row into a Song in title order, matching the adapter's row order.
        if (cursor.moveToFirst()) {
            do {
                final long id = cursor.getLong(cursor.getColumnIndex(MediaStore.Audio.Media._ID));
                final String title = cursor.getString(cursor.getColumnIndex(MediaStore.Audio.Media.TITLE));
                final String artist = cursor.getString(cursor.getColumnIndex(MediaStore.Audio.Media.ARTIST));
                final String album = cursor.getString(cursor.getColumnIndex(MediaStore.Audio.Media.ALBUM));
                final long albumID = cursor.getLong(cursor.getColumnIndex(MediaStore.Audio.Media.ALBUM_ID));
                songs.add(new Song(id, title, artist, album, albumID));
            } while (cursor.moveToNext());
        }

        final ParallaxListView list = (ParallaxListView) findViewById(R.id.list_view);
        // The header is added before the adapter is set, as older ListView versions require.
        list.addHeaderView(headerView);
        list.setAdapter(adapter);
        list.setOnScrollListener(new ParallaxScrollListener(this,list));
        ActivityCompat.setEnterSharedElementCallback(this, new AlbumArtSharedElementCallback(this));
        list.setOnItemClickListener(new SongClickListener(this));

        // The cover is looked up by album id, not title, so merged albums still show this album's
        // art.
        Glide.with(this).load(MediaUtils.getAlbumArtUri(albumId)).dontAnimate().fitCenter().listener(new TransitionStartListener(this)).into(albumArt);

    }

    @Override
    public boolean onCreateOptionsMenu(final Menu menu) {
        getMenuInflater().inflate(R.menu.album_songs_toolbar, menu);
        return true;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The adapter reads from its cursor for the activity's whole lifetime.
        adapter.getCursor().close();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Sets the screen name before sending, so the screen-view hit is attributed to this
        // activity.
        App.tracker.setScreenName("ArtistAlbumSongsActivity");
        App.tracker.send(new HitBuilders.ScreenViewBuilder().build());
    }
}
