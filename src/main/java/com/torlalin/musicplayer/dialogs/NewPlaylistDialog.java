/*
 * Shows a text field for a playlist name, with add and cancel buttons. NewPlaylistAddListener
 * inserts the playlist and writes the new id into this fragment's playlistId, reading it back with
 * the projection held here. The cancel listener cancels the dialog.
 */
package com.torlalin.musicplayer.dialogs;

import android.app.Dialog;
import android.app.DialogFragment;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;

import com.torlalin.musicplayer.R;

//used to add a new playlist; song_id is not needed
public final class NewPlaylistDialog extends DialogFragment {

    /**
     * Columns queried on the newly inserted playlist row; the add listener reads only _ID from it.
     */
    final String[] projection = new String[] {
            MediaStore.Audio.Playlists._ID,
            MediaStore.Audio.Playlists.NAME,
            MediaStore.Audio.Playlists.DATA
    };
    /**
     * Set by NewPlaylistAddListener after a successful insert; it stays 0 until then.
     */
    long playlistId;

    public static NewPlaylistDialog newInstance() {
        NewPlaylistDialog dialog = new NewPlaylistDialog();
        dialog.setArguments(new Bundle());
        return dialog;
    }

    @Override
    public final Dialog onCreateDialog(Bundle savedInstanceState) {
        LayoutInflater inflater = getActivity().getLayoutInflater();
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), R.style.AlertDialogStyle);
        View alertView = inflater.inflate(R.layout.dialog_new_playlist_for_song, null);
        EditText input = (EditText) alertView.findViewById(R.id.playlistname);

        builder.setTitle(getString(R.string.new_playlist))
                .setView(alertView)
                .setPositiveButton(R.string.add, new NewPlaylistAddListener(this, input))
                .setNegativeButton(R.string.cancel, new NewPlaylistCancelListener(this));

        AlertDialog dialog = builder.create();
        // Opens the soft keyboard as soon as the dialog shows, so the name can be typed at once.
        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);

        return dialog;
    }
}
