/*
 * Asks for a new playlist name for one song. newInstance saves the song id and title in the
 * fragment arguments. onCreateDialog reads the id back and hands it, with the name field, to
 * NewPlaylistForSongAddListener. That listener creates the playlist, records its id in playlistId
 * using the projection held here, and then adds the song.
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

//used when adding a song to a new playlist
//uses both song_id and db playlist_id
public final class NewPlaylistForSongDialog extends DialogFragment {

    /**
     * Columns queried on the inserted playlist row; the new id is read from _ID.
     */
    final String[] projection = new String[] {
            MediaStore.Audio.Playlists._ID,
            MediaStore.Audio.Playlists.NAME,
            MediaStore.Audio.Playlists.DATA
    };
    /**
     * Written by the add listener before it adds the song; it stays 0 until then.
     */
    long playlistId;

    public static NewPlaylistForSongDialog newInstance(long id, String title) {
        NewPlaylistForSongDialog dialog = new NewPlaylistForSongDialog();
        Bundle args = new Bundle();
        args.putLong("song_id", id);
        args.putString("song_title", title);
        dialog.setArguments(args);
        return dialog;
    }

    @Override
    public final Dialog onCreateDialog(Bundle savedInstanceState) {
        // getLong returns 0 if song_id was never set, so the dialog should come from newInstance.
        Long id = getArguments().getLong("song_id");
        String title = getArguments().getString("song_title");

        LayoutInflater inflater = getActivity().getLayoutInflater();
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), R.style.AlertDialogStyle);
        View alertView = inflater.inflate(R.layout.dialog_new_playlist_for_song, null);
        EditText input = (EditText) alertView.findViewById(R.id.playlistname);

        builder.setTitle(getString(R.string.add_new_playlist_for_song))
                .setView(alertView)
                .setPositiveButton(R.string.add, new NewPlaylistForSongAddListener(this, input, id))
                .setNegativeButton(R.string.cancel, new NewPlaylistForSongCancelListener(this));

        AlertDialog dialog = builder.create();
        // Shows the keyboard together with the dialog, so typing can start at once.
        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);

        return dialog;
    }
}
