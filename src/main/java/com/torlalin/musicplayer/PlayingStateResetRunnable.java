package com.torlalin.musicplayer;

final class PlayingStateResetRunnable implements Runnable {
    final BaseActivity activity;

    PlayingStateResetRunnable(BaseActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        activity.updatePlayButton();
        activity.nowPlayingPanel.setPlayingState(false);
        BaseActivity.setPlayButtonSelected(activity, false);
        // Queues one progress refresh after 1000 ms, once the pause fade has ended.
        activity.handler.postDelayed(activity.progressRunnable, 1000L);
    }
}
