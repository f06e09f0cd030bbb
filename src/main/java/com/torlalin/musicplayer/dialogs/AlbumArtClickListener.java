/*
 * Handles a tap on an item in the album art dialog's list; every item, whatever its index, only
 * dismisses the dialog.
 */
package com.torlalin.musicplayer.dialogs;

import android.content.DialogInterface;

final class AlbumArtClickListener implements DialogInterface.OnClickListener {

    final AlbumArtDialog dialog;

    AlbumArtClickListener(AlbumArtDialog dialog) {
        this.dialog = dialog;
    }

    @Override public final void onClick(DialogInterface dialogInterface, int which) {
        dialogInterface.dismiss();
    }

}
