package com.torlalin.musicplayer;

/**
 * A runnable that refreshes the queue list by notifying its adapter that the data changed.
 */
final class QueueRefreshRunnable implements Runnable {
    final QueueActivity activity;

    QueueRefreshRunnable(final QueueActivity _activity) {
        activity = _activity;
    }

    @Override
    public final void run() {
        // Touches the adapter, so this must run on the UI thread.
        activity.adapter.notifyDataSetChanged();
    }
}
