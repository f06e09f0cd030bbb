/*
 * Stops the playback refresh loop by removing any pending posts of both the position and progress
 * runnables from the activity's handler.
 */
package com.torlalin.musicplayer;

final class CallbackCanceller implements Runnable {
    final BaseActivity activity;

    CallbackCanceller(BaseActivity activity) {
        this.activity = activity;
    }

    public final void run() {
        activity.handler.removeCallbacks(activity.positionRunnable);
        activity.handler.removeCallbacks(activity.progressRunnable);
    }
}
