/*
 * Shows the songs of one album under a header holding its cover art and a toolbar. The album id
 * comes from the launching intent. A first media-store query turns that id into album and artist
 * names, and a second fetches the songs, matching by id or, when albums are merged, by title. One
 * cursor feeds both the list adapter and a parallel list of Song objects, and it stays open until
 * onDestroy.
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

import com.bumptech.glide.Glide;
import com.torlalin.musicplayer.utils.MediaUtils;
import com.torlalin.musicplayer.utils.ParallaxListView;
import com.torlalin.musicplayer.utils.SquareGridImageView;
import com.google.android.gms.analytics.HitBuilders;

import java.util.ArrayList;

public class AlbumSongsActivity extends BaseActivity {
    SquareGridImageView albumArt;
    private SongCursorAdapter2 adapter;
    private String albumTitle;
    private String artistName;
    private Cursor cursor;
    private Long albumId;
    ArrayList songs;
    View headerView;
    /**
     * Mirrors a user setting read in onCreate; true means every album sharing this title is shown
     * together.
     */
    private boolean mergeAlbums = true;

    @Override
    protected final int getLayoutId() {
        return R.layout.activity_album_songs;
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        //Settings initial values
        mergeAlbums = PreferenceManager.getDefaultSharedPreferences(this).getBoolean("albums_settings_merge_albums_key", true);
        // Postponing before super.onCreate keeps the shared-element enter transition waiting until
        // it is explicitly started.
        ActivityCompat.postponeEnterTransition(this);
        super.onCreate(savedInstanceState);
        //Gets the intent to find the Album ID
        final Intent intent = getIntent();
        // A missing extra yields -1, which fails the id check below, so the song query then
        // matches by title.
        albumId = intent.getLongExtra("id", -1);
        // Empty defaults keep the title span and the title query working when the lookup returns
        // no row.
        albumTitle = "";
        artistName = "";

        //Queries Android's media library for the artist and album titles
        final Cursor c = getContentResolver().query(MediaStore.Audio.Albums.EXTERNAL_CONTENT_URI,
            new String[] { MediaStore.Audio.Albums._ID,  MediaStore.Audio.Albums.ALBUM, MediaStore.Audio.Albums.ARTIST}, MediaStore.Audio.Albums._ID + " == " + albumId, null, null);

        if (c != null && c.moveToFirst()) {
            albumTitle = c.getString(c.getColumnIndex(MediaStore.Audio.Albums.ALBUM));
            artistName = c.getString(c.getColumnIndex(MediaStore.Audio.Albums.ARTIST));
        }
        if (c != null) c.close();

        //inflates the header view
        headerView = getLayoutInflater().inflate(R.layout.songs_list_header, null);
        //Initialize the album art from the supplied header view
        albumArt = (SquareGridImageView) headerView.findViewById(R.id.album_art);
        //Gives the album art its shared element transition name
        ViewCompat.setTransitionName(albumArt, "album_art");

        //Initialize the toolbar
        final Toolbar toolbar = (Toolbar) headerView.findViewById(R.id.toolbar);
        // The toolbar sits inside the list header, so it scrolls away with the cover art.
        setSupportActionBar(toolbar);

        //Puts the album title on the action bar
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
            final SpannableString s = new SpannableString(albumTitle);
            s.setSpan(new TypefaceSpan("sans-serif-light"), 0, s.length(), SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE);
            getSupportActionBar().setTitle(s);
        }

        //Puts the "up" arrow on toolbar
        drawerToggle.setDrawerIndicatorEnabled(false);
        toolbar.setNavigationOnClickListener(new FinishOnClickListener(this));

        final String[] projection = new String[]{MediaStore.Audio.Media._ID, MediaStore.Audio.Media.ARTIST, MediaStore.Audio.Media.DISPLAY_NAME, MediaStore.Audio.Media.TITLE, MediaStore.Audio.Media.ALBUM, MediaStore.Audio.Media.ALBUM_ID};

        // Example: with merging off and an id of 42, only rows whose ALBUM_ID is 42 match; with
        // merging on, every album with this title contributes. Both queries keep music files only
        // and sort by title ascending.
        if (!mergeAlbums && albumId > -1) {
            cursor = getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, projection, MediaStore.Audio.Media.IS_MUSIC + " != 0" + " AND " + MediaStore.Audio.Media.ALBUM_ID + " == " + albumId, null, MediaStore.Audio.Media.TITLE + " ASC");
        }else{
            // sqlEscapeString wraps the title in quotes and doubles any embedded quotes, so a
            // title containing an apostrophe still forms valid SQL.
            cursor = getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, projection, MediaStore.Audio.Media.IS_MUSIC + " != 0" + " AND " + MediaStore.Audio.Media.ALBUM + " == " + DatabaseUtils.sqlEscapeString(albumTitle), null, MediaStore.Audio.Media.TITLE + " ASC");
        }

        final String[] columns = new String[]{MediaStore.Audio.Media.TITLE, MediaStore.Audio.Media.ARTIST};
        final int[] to = new int[]{R.id.title, R.id.artist};
        // The adapter and the loop below share this cursor; the loop moves its position while
        // copying rows.
        adapter = new SongCursorAdapter2(this, cursor);
        songs = new ArrayList();

        // Each row becomes a Song in cursor order, so songs lines up with the adapter's rows; an
        // empty result leaves songs empty.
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

        final ParallaxListView listView = (ParallaxListView) findViewById(R.id.list_view);
        // ListView needs header views added before setAdapter on older Android versions, so this
        // order matters.
        listView.addHeaderView(headerView);
        listView.setAdapter(adapter);
        listView.setOnScrollListener(new AlbumScrollListener(this, listView));
        ActivityCompat.setEnterSharedElementCallback(this, new AlbumSharedElementCallback(this));
        listView.setOnItemClickListener(new AlbumItemClickListener(this));

        //Loads the album cover into the header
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
        // Closes the cursor the adapter has been reading; no other method of this class closes it.
        cursor.close();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The screen name is set first so the screen-view hit sent next is recorded under it.
        App.tracker.setScreenName("AlbumSongsActivity");
        App.tracker.send(new HitBuilders.ScreenViewBuilder().build());
    }
}
