/*
 * Explains why storage access is needed, using the dialog_permission layout, and offers two
 * choices. Allow asks for READ_EXTERNAL_STORAGE again through PermissionRationaleAllowListener.
 * Exit ends the app through PermissionRationaleExitListener.
 */
package com.torlalin.musicplayer.dialogs;

import android.app.Dialog;
import android.app.DialogFragment;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;

import com.torlalin.musicplayer.R;

public final class PermissionRationaleDialog extends DialogFragment {

    public static PermissionRationaleDialog newInstance() {
        return new PermissionRationaleDialog();
    }

    @Override
    public final Dialog onCreateDialog(Bundle savedInstanceState) {
        LayoutInflater inflater = getActivity().getLayoutInflater();
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), R.style.AlertDialogStyle);
        View alertView = inflater.inflate(R.layout.dialog_permission, null);

        builder.setTitle(getString(R.string.dialog_header_ask_permission))
                .setView(alertView)
                .setPositiveButton(R.string.allow, new PermissionRationaleAllowListener(this))
                .setNegativeButton(R.string.exit, new PermissionRationaleExitListener(this));
        Dialog dialog = builder.create();
        // Not cancelable, so the back button and outside taps cannot close it without a choice.
        this.setCancelable(false);
        return dialog;
    }
}
