/*
 * Click listener for the queue's more buttons, tied to a QueueAdapter whose context opens the
 * menu.
 */
package com.torlalin.musicplayer;

import android.app.Activity;
import android.view.View;

/**
 * Handles more button clicks in the queue: the clicked view's tag is the row's {@link Song}, and
 * the song menu is shown for it.
 */
final class QueueMoreClickListener implements View.OnClickListener {
    final QueueAdapter adapter;

    QueueMoreClickListener(final QueueAdapter _adapter) {
        adapter = _adapter;
    }

    @Override
    public final void onClick(View view) {
        // Expects each more button to be tagged with its Song; without a tag, song.id throws.
        final Song song = (Song) view.getTag();
        // The adapter's context must be an Activity, or this cast throws.
        SongMoreClickListener.showMenu((Activity) adapter.context, song.id, song.title);
    }
}
