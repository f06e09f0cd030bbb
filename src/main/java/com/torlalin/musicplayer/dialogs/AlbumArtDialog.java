/*
 * Builds the album art dialog: a titled list whose entries come from the album_art_dialog_list
 * array resource. Taps go to AlbumArtClickListener, which closes the dialog. It takes no
 * arguments.
 */
package com.torlalin.musicplayer.dialogs;

import android.app.Dialog;
import android.app.DialogFragment;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;

import com.torlalin.musicplayer.R;

public final class AlbumArtDialog extends DialogFragment {

    public static AlbumArtDialog newInstance() {
        return new AlbumArtDialog();
    }

    @Override
    public final Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle(R.string.album_art_dialog_title)
                .setItems(R.array.album_art_dialog_list, new AlbumArtClickListener(this));
        return builder.create();
    }
}
