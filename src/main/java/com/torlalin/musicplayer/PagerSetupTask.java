/*
 * Builds the song pager in two phases. doInBackground creates the adapter, registers the activity
 * with it, applies the default-art setting and, when a PlayerService instance exists, reloads it
 * from the service. onPostExecute then runs on the UI thread: it installs a cover-flow page
 * transformer and a page change listener, attaches the adapter, jumps to the service's current
 * index, and schedules PagerOffscreenRunnable one second later.
 */
package com.torlalin.musicplayer;

import android.os.AsyncTask;
import android.os.Build;
import android.os.Handler;

import java.util.ArrayList;

final class PagerSetupTask extends AsyncTask {

    final BaseActivity activity;

    PagerSetupTask(final BaseActivity activity) {
        super();
        this.activity = activity;
    }

    // Instantiate and prepare the pager adapter
    @Override
    protected final Object doInBackground(final Object[] params) {
        activity.songsPagerAdapter = new SongsPagerAdapter(activity.context, activity.getFragmentManager());
        activity.songsPagerAdapter.activities.add(activity);
        activity.songsPagerAdapter.setShowDefaultArt(activity.showDefaultArt);

        if (PlayerService.instance != null) {
            activity.songsPagerAdapter.reload();
            activity.songsPagerAdapter.notifyDataSetChanged();
            activity.songsPagerAdapter.setFragmentManager(activity.getFragmentManager());
        }
        return null;
    }

    @Override
    protected final void onPostExecute(final Object result) {
        // The offscreen limit starts at 0 during setup; PagerOffscreenRunnable raises it to 2
        // after the 1000 ms delay posted at the end.
        activity.songsPager.setOffscreenPageLimit(0);

        // Install the page transformer
        SongsViewPager pager = activity.songsPager;
        CoverFlowPageTransformer transformer = new CoverFlowPageTransformer(activity);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            // populate() is called only when no transformer was installed before, so a pager that
            // already had one is not repopulated; below Honeycomb the transformer is skipped
            // entirely.
            boolean needsPopulate = pager.pageTransformer == null;
            pager.pageTransformer = transformer;
            pager.setChildrenDrawingOrderEnabledCompat(true);
            pager.drawingOrder = 1;
            if (needsPopulate) {
                pager.populate();
            }
        }

        // Register the page change listener
        SongsViewPager listenerPager = activity.songsPager;
        PresetTabListener pageListener = new PresetTabListener(activity);
        if (listenerPager.pageChangeListeners == null) {
            listenerPager.pageChangeListeners = new ArrayList<>();
        }
        listenerPager.pageChangeListeners.add(pageListener);

        activity.songsPager.setAdapter(activity.songsPagerAdapter);
        // Without a live service instance the pager stays on its first page.
        if (PlayerService.instance != null) {
            activity.songsPager.setCurrentItem(PlayerService.instance.getCurrentIndex());
        }
        final Handler handler = new Handler();
        handler.postDelayed(new PagerOffscreenRunnable(this), 1000);
    }
}
