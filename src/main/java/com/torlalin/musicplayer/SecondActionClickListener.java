/*
 * Click listener for the previous-song control: only when bound to a non-null player service does
 * it start a SecondActionTask, so previous() runs off the UI thread.
 */
package com.torlalin.musicplayer;

import android.view.View;

final class SecondActionClickListener implements View.OnClickListener {

    final BaseActivity activity;

    SecondActionClickListener(final BaseActivity activity) {
        super();
        this.activity = activity;
    }

    // Prompt the service to go to the previous song
    @Override
    public final void onClick(View v) {
        if (activity.serviceBound && activity.playerService != null) {
            new SecondActionTask(this).execute();
        }
    }
}
