package com.torlalin.musicplayer;

final class PlayingStateResetRunnable implements Runnable {
    final BaseActivity activity;

    PlayingStateResetRunnable(BaseActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        activity.refreshPlayState();
        activity.panel.setPlayingState(false);
        activity.syncPlayState(false);
        // Queues the activity's reset runnable again after 1000 ms, so this cycle repeats every
        // second.
        activity.handler.postDelayed(activity.playingStateResetRunnable, 1000L);
    }
}
