/*
 * Cancel button for the new-playlist dialog. It cancels the fragment's Dialog, so nothing is
 * inserted and the typed name is discarded.
 */
package com.torlalin.musicplayer.dialogs;

import android.content.DialogInterface;

final class NewPlaylistCancelListener implements DialogInterface.OnClickListener {

    final NewPlaylistDialog dialog;

    NewPlaylistCancelListener(NewPlaylistDialog dialog) {
        this.dialog = dialog;
    }

    @Override public final void onClick(DialogInterface dialogInterface, int which) {
        dialog.getDialog().cancel();
    }

}
