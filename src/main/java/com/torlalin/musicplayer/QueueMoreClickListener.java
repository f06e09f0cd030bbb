package com.torlalin.musicplayer;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentTransaction;
import android.view.View;

import com.torlalin.musicplayer.dialogs.SongMenuDialog;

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
        final Song song = (Song) view.getTag();

        // The adapter's context must be an Activity, or this cast throws.
        final FragmentTransaction fragmentTransaction = ((Activity) adapter.context).getFragmentManager().beginTransaction();
        final Fragment previousDialog = ((Activity) adapter.context).getFragmentManager()
                .findFragmentByTag("song_more");

        // At most one song_more dialog is shown.
        if (previousDialog != null) {
            fragmentTransaction.remove(previousDialog);
        }

        SongMenuDialog.newInstance(song.id, song.title).show(fragmentTransaction, "song_more");
    }
}
