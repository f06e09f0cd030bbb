package com.torlalin.musicplayer;

/**
 * A runnable that notifies the queue list adapter that its data changed.
 */
final class QueueUpdateRunnable implements Runnable {
    final QueueActivity activity;

    QueueUpdateRunnable(final QueueActivity _activity) {
        activity = _activity;
    }

    @Override
    public final void run() {
        // Touches the adapter, so this must run on the UI thread.
        activity.adapter.notifyDataSetChanged();
    }
}
