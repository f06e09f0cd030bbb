/*
 * Click listener for the next-song control: only when the activity is bound to a non-null player
 * service does it start a FirstActionTask, so the service call runs off the UI thread.
 */
package com.torlalin.musicplayer;

import android.view.View;

final class FirstActionClickListener implements View.OnClickListener {

    final BaseActivity activity;

    FirstActionClickListener(final BaseActivity activity) {
        super();
        this.activity = activity;
    }

    // Prompt the service to play the next queued song
    @Override
    public final void onClick(View v) {
        if (activity.serviceBound && activity.playerService != null) {
            new FirstActionTask(this).execute();
        }
    }
}
