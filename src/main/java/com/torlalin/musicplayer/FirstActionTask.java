/*
 * Background task that moves the player service to the next song off the UI thread, reaching the
 * service through the click listener that started it.
 */
package com.torlalin.musicplayer;

import android.os.AsyncTask;

final class FirstActionTask extends AsyncTask {

    final FirstActionClickListener clickListener;

    FirstActionTask(final FirstActionClickListener clickListener) {
        super();
        this.clickListener = clickListener;
    }

    @Override
    protected final Object doInBackground(final Object[] params) {
        clickListener.activity.playerService.next();
        return null;
    }
}
