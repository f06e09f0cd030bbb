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
            int progress = activity.getCurrentPosition();
            if (activity.miniPlayer != null) {
                activity.miniPlayer.seekBar.setProgress(progress);
            }
            activity.seekBar.setProgress(progress);

            // Reposts itself every 50 ms until removed from the handler. The mini player bar is
            // updated only when it exists.
            activity.handler.postDelayed(this, 50);
        }
    }
