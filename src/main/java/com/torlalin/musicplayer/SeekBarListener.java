package com.torlalin.musicplayer;

import android.widget.SeekBar;

final class SeekBarListener implements SeekBar.OnSeekBarChangeListener {

    final BaseActivity activity;

    SeekBarListener(final BaseActivity activity) {
        super();
        this.activity = activity;
    }

    // Indicate playback position while user is dragging the seekbar
    @Override
    public final void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // This also runs for programmatic progress updates, so the elapsed label follows
        // ProgressUpdater as well as dragging.
        activity.elapsedView.setText(BaseActivity.formatTime(progress));
    }

    // Remove player progress updater when user is dragging the seekbar
    @Override
    public final void onStartTrackingTouch(SeekBar seekBar) {
        // Pending refreshes are stopped so they cannot overwrite the position being dragged.
        activity.handler.removeCallbacks(activity.positionRunnable);
    }

    // Update player when done dragging seekbar
    // If still playing, resume updating after 1s
    @Override
    public final void onStopTrackingTouch(SeekBar seekBar) {

        PlayerService serv = activity.playerService;
        int seekProgress = Math.round(activity.seekBar.getProgress());
        if (serv != null) {
            serv.seekTo(seekProgress);
        }
        if (activity.isPlaying()) {
            // Both callbacks are removed before posting, so at most one refresh is pending.
            // Refreshing resumes 1000 ms later.
            activity.handler.removeCallbacks(activity.progressRunnable);
            activity.handler.removeCallbacks(activity.positionRunnable);
            activity.handler.postDelayed(activity.positionRunnable, 1000);
        }
    }
}
