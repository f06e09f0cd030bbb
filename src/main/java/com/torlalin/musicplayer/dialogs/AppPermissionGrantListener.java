/*
 * A dialog button handler that opens the system's details screen for this app's package, built as
 * a package URI from the dialog's activity, where a refused permission can be granted by hand.
 */
package com.torlalin.musicplayer.dialogs;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

/**
 * Opens this app's page in the system settings, where the refused permission can be granted.
 * MainActivity checks the permission again when the user comes back.
 */
final class AppPermissionGrantListener implements DialogInterface.OnClickListener {

    final AppPermissionSettingsDialog dialog;

    AppPermissionGrantListener(AppPermissionSettingsDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int which) {
        // The dialog's activity is read at click time, so the dialog must still be attached when
        // the button is pressed.
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                Uri.fromParts("package", dialog.getActivity().getPackageName(), null));
        dialog.getActivity().startActivity(intent);
    }
}
