/*
 * Cancel button for the new-playlist-for-song dialog. It cancels the fragment's Dialog, so no
 * playlist is made and the song is not added.
 */
package com.torlalin.musicplayer.dialogs;

import android.content.DialogInterface;

final class NewPlaylistForSongCancelListener implements DialogInterface.OnClickListener {

    final NewPlaylistForSongDialog dialog;

    NewPlaylistForSongCancelListener(NewPlaylistForSongDialog dialog) {
        this.dialog = dialog;
    }

    @Override public final void onClick(DialogInterface dialogInterface, int which) {
        dialog.getDialog().cancel();
    }

}
