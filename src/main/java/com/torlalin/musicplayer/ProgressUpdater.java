package com.torlalin.musicplayer;

// Updates the UI to show playback progress
    final class ProgressUpdater implements Runnable {

        final BaseActivity activity;

        ProgressUpdater(final BaseActivity activity) {
            super();
            this.activity = activity;
        }

        //Scheduled runnable
        @Override
        public final void run() {
            int progress = activity.getPlayerPosition();
            if (activity.nowPlayingPanel != null) {
                activity.nowPlayingPanel.seekBar.setProgress(progress);
            }
            activity.seekBar.setProgress(progress);

            // Reposts itself every 50 ms while playing, until removed from the handler. The mini
            // player bar is updated only when it exists.
            if (activity.isPlaying()) activity.handler.postDelayed(this, 50);
        }
    }
