package com.torlalin.musicplayer;

final class PlaybackStateUpdater implements Runnable {
    final BaseActivity activity;

    PlaybackStateUpdater(BaseActivity activity) {
        this.activity = activity;
    }

    public final void run() {
        activity.nowPlayingPanel.setPlayingState(activity.isPlaying());
        activity.updatePlayButton();
        activity.updateSongInfo();
        // Both are removed first, so exactly one refresh and one update loop stay queued, one
        // second later.
        activity.handler.removeCallbacks(activity.positionRunnable);
        activity.handler.removeCallbacks(activity.progressRunnable);
        activity.handler.postDelayed(activity.progressRunnable, 1000);
        activity.handler.postDelayed(activity.positionRunnable, 1000);
    }
}
