/*
 * Background task that moves the player service to the previous song off the UI thread, reaching
 * the service through the click listener that started it.
 */
package com.torlalin.musicplayer;

import android.os.AsyncTask;

final class SecondActionTask extends AsyncTask {

    final SecondActionClickListener clickListener;

    SecondActionTask(final SecondActionClickListener clickListener) {
        super();
        this.clickListener = clickListener;
    }

    @Override
    protected final Object doInBackground(final Object[] params) {
        clickListener.activity.playerService.previous();
        return null;
    }
}
