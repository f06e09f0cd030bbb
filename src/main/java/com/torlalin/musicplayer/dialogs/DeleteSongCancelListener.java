/*
 * Cancel button for the delete dialog. onClick does nothing, and the AlertDialog dismisses itself
 * after any button click.
 */
package com.torlalin.musicplayer.dialogs;

import android.content.DialogInterface;

final class DeleteSongCancelListener implements DialogInterface.OnClickListener {

    final DeleteSongDialog dialog;

    DeleteSongCancelListener(DeleteSongDialog dialog) {
        this.dialog = dialog;
    }

    @Override public final void onClick(DialogInterface dialogInterface, int which) {
    }

}
