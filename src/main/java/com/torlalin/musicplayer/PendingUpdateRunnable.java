/*
 * Posted task that refreshes the activity's song info and pager, but only if a PlayerService is
 * present and bound when it runs.
 */
package com.torlalin.musicplayer;

final class PendingUpdateRunnable implements Runnable {
    final BaseActivity activity;

    PendingUpdateRunnable(BaseActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        if (activity.playerService != null && activity.serviceBound) {
            activity.updateSongInfo();
            BaseActivity.refreshPager(activity);
        }
    }
}
