/*
 * Exit button of the rationale dialog. It finishes the hosting activity, then ends the whole
 * process with System.exit(0).
 */
package com.torlalin.musicplayer.dialogs;

import android.content.DialogInterface;

final class PermissionRationaleExitListener implements DialogInterface.OnClickListener {

    final PermissionRationaleDialog dialog;

    PermissionRationaleExitListener(PermissionRationaleDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int which) {
        dialog.getActivity().finish();
        System.exit(0);
    }
}
