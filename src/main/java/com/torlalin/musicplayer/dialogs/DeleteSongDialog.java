/*
 * Asks the user to confirm deleting a song. newInstance stores the song id and title in the
 * fragment arguments, which survive the fragment being recreated. onCreateDialog reads them back
 * and gives the id to DeleteSongConfirmListener on the delete button. The cancel button uses
 * DeleteSongCancelListener.
 */
package com.torlalin.musicplayer.dialogs;

import android.app.Dialog;
import android.app.DialogFragment;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;

import com.torlalin.musicplayer.R;

public final class DeleteSongDialog extends DialogFragment {

   public static DeleteSongDialog newInstance(long id, String title) {
       DeleteSongDialog dialog = new DeleteSongDialog();
       Bundle args = new Bundle();
       args.putLong("song_id", id);
       args.putString("song_title", title);
       dialog.setArguments(args);
       return dialog;
   }

    @Override
    public final Dialog onCreateDialog(Bundle savedInstanceState) {
        // getLong returns 0 when song_id is missing, so the dialog must be created through
        // newInstance.
        Long id = getArguments().getLong("song_id");
        String title = getArguments().getString("song_title");

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), R.style.AlertDialogStyle);
        builder.setTitle(getString(R.string.delete))
                .setPositiveButton(R.string.delete, new DeleteSongConfirmListener(this, id))
                .setNegativeButton(R.string.cancel, new DeleteSongCancelListener(this));

        Dialog dialog = builder.create();

        return dialog;
    }
}
