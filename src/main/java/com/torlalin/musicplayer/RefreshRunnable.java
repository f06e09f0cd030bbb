package com.torlalin.musicplayer;

/**
 * Posted through the handler one second after playback stops. It refreshes progress, song info
 * and the playlist once and does not repost itself.
 */
final class RefreshRunnable implements Runnable {

    final BaseActivity activity;

    RefreshRunnable(final BaseActivity activity) {
        super();
        this.activity = activity;
    }

    // Refresh all information displayed by the user interface
    @Override
    public final void run() {

            // Refresh progress bar and time indicator
            activity.updateProgress();

            // Refresh album art and song information
            activity.updateSongInfo();

            // Refresh the playback queue
            BaseActivity.refreshPager(activity);
    }
}
