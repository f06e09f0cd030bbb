/*
 * Refreshes the pager and shows the one-based position in the queue, such as "3/10" for index 2 of
 * ten songs.
 */
package com.torlalin.musicplayer;

final class TrackCounterUpdater implements Runnable {
    final BaseActivity activity;

    TrackCounterUpdater(BaseActivity activity) {
        this.activity = activity;
    }

    public final void run() {
        // Set the track counter if service is initialized.
        if (activity.playerService != null && activity.serviceBound) {
            BaseActivity.refreshPager(activity);
            activity.trackCounterView
                    .setText(Integer.toString(activity.playerService.getCurrentIndex() + 1)
                            + "/" + activity.playerService.songs.size());
        }
    }
}
