package com.torlalin.musicplayer;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentTransaction;
import android.view.View;

import com.torlalin.musicplayer.dialogs.SongMenuDialog;

/**
 * A click listener that handles more button clicks for song items. The information for the current item is retrieved
 * from the {@link SongTag} of the clicked view, and a more dialog is shown for it.
 */
final class SongMoreClickListener implements View.OnClickListener {
    final SongCursorAdapter adapter;

    SongMoreClickListener(final SongCursorAdapter _adapter) {
        adapter = _adapter;
    }

    @Override
    public final void onClick(View view) {
        final SongTag tag = (SongTag) view.getTag();

        // The adapter's context must be an Activity, or this cast throws.
        showMenu((Activity) adapter.context, tag.audioId, tag.title);
    }

    /**
     * Shows the song menu for a song, in place of any song menu already shown; the other song
     * lists' more buttons call it too.
     */
    static void showMenu(final Activity activity, final long audioId, final String title) {
        final FragmentTransaction fragmentTransaction = activity.getFragmentManager().beginTransaction();
        final Fragment previousDialog = activity.getFragmentManager()
                .findFragmentByTag("song_more");

        // The old dialog is removed in the same transaction, so at most one song_more dialog is
        // shown.
        if (previousDialog != null) {
            fragmentTransaction.remove(previousDialog);
        }

        // show with a transaction also commits that transaction.
        SongMenuDialog.newInstance(audioId, title).show(fragmentTransaction, "song_more");
    }
}
