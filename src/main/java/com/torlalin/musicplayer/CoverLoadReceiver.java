/*
 * Broadcast receiver that makes its BaseActivity's song pager rebuild its pages when a cover
 * arrives.
 */
package com.torlalin.musicplayer;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * A cover fetched for the playing song (LOAD_COVER) makes the pager recreate its pages, so they
 * load their art again, and the background art follow.
 */
final class CoverLoadReceiver extends BroadcastReceiver {
    final BaseActivity activity;

    CoverLoadReceiver(BaseActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        activity.lastArtworkId = "";
        // Setting the same adapter again makes the ViewPager discard its current pages and build
        // them anew.
        activity.songsPager.setAdapter(activity.songsPagerAdapter);
        BaseActivity.refreshPager(activity);
    }
}
