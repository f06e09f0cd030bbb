/*
 * Shows one artist as a set of swipeable tabs. It reads the artist id from the intent and looks up
 * the artist's name in the media store for the toolbar title. The id is then handed to the pager
 * adapter that supplies the tab pages.
 */
package com.torlalin.musicplayer;

import android.content.Intent;
import android.database.Cursor;
import android.graphics.Typeface;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.text.SpannableString;
import android.text.style.TypefaceSpan;
import android.view.Menu;
import android.view.MenuItem;

import com.astuetz.PagerSlidingTabStrip;
import com.google.android.gms.analytics.HitBuilders;

public class ArtistActivity extends BaseActivity {
    private Toolbar toolbar;

    @Override
    final int getLayoutId() {
        return R.layout.activity_artists;
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        final Intent intent = getIntent();
        // Defaults to 0 when the extra is absent; the title stays blank if no artist row matches.
        final long artistId = intent.getLongExtra("ARTIST_ID", 0);
        String artistName = "";

        // Looks up the artist name in Android's media library
        final Cursor c = getContentResolver().query(MediaStore.Audio.Artists.EXTERNAL_CONTENT_URI,
                new String[] { MediaStore.Audio.Artists._ID,  MediaStore.Audio.Artists.ARTIST}, MediaStore.Audio.Artists._ID + " == " + artistId, null, null);
        if (c != null && c.moveToFirst()) {
            artistName = c.getString(c.getColumnIndex(MediaStore.Audio.Artists.ARTIST));
        }
        // The lookup cursor is needed only for the name, so it is closed right away.
        if (c != null) c.close();

        final SpannableString s = new SpannableString(artistName);
        // The span covers the whole name so the title renders in the light typeface.
        s.setSpan(new TypefaceSpan("sans-serif-light"), 0, s.length(), SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE);

        getSupportActionBar().setTitle(s);

        final ViewPager pager = (ViewPager) findViewById(R.id.pager);
        pager.setAdapter(new ArtistPagerAdapter(getFragmentManager(), artistId));
        final PagerSlidingTabStrip tabs = (PagerSlidingTabStrip) findViewById(R.id.tabs);
        // The pager must already have its adapter here, since the tab strip builds its tabs from
        // it.
        tabs.setViewPager(pager);
        tabs.setTypeface(Typeface.create("sans-serif-light", Typeface.NORMAL), Typeface.NORMAL);
    }

    @Override
    public boolean onCreateOptionsMenu(final Menu menu) {
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        final int id = item.getItemId();
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reports a screen view for this activity each time it resumes.
        App.tracker.setScreenName("ArtistActivity");
        App.tracker.send(new HitBuilders.ScreenViewBuilder().build());
    }
}
