/*
 * Allow button of the rationale dialog. It asks the system again for READ_EXTERNAL_STORAGE for the
 * hosting activity, with request code 1. The activity's permission-result callback receives that
 * code with the answer.
 */
package com.torlalin.musicplayer.dialogs;

import android.Manifest;
import android.content.DialogInterface;
import android.support.v4.app.ActivityCompat;

final class PermissionRationaleAllowListener implements DialogInterface.OnClickListener {

    final PermissionRationaleDialog dialog;

    PermissionRationaleAllowListener(PermissionRationaleDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int which) {
        ActivityCompat.requestPermissions(dialog.getActivity(),
                new String[]{Manifest.permission.READ_EXTERNAL_STORAGE},
                1);
    }
}
