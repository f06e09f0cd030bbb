/*
 * Shows an options menu for one song, titled with the song's name, with items from the
 * song_more_list array resource. newInstance puts the song id and title in the fragment arguments,
 * which survive recreation. onCreateDialog reads both back and passes them with the fragment to
 * SongMenuClickListener.
 */
package com.torlalin.musicplayer.dialogs;

import android.app.Dialog;
import android.app.DialogFragment;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;

import com.torlalin.musicplayer.R;

public final class SongMenuDialog extends DialogFragment {

    public static SongMenuDialog newInstance(long id, String title) {
        SongMenuDialog dialog = new SongMenuDialog();
        Bundle args = new Bundle();
        args.putLong("song_id", id);
        args.putString("song_title", title);
        dialog.setArguments(args);
        return dialog;
    }


    @Override
    public final Dialog onCreateDialog(Bundle savedInstanceState) {
        Long id = getArguments().getLong("song_id");
        String title = getArguments().getString("song_title");

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), R.style.AlertDialogStyle);
        builder.setTitle(title)
                .setItems(R.array.song_more_list, new SongMenuClickListener(this, id, title));
        return builder.create();
    }
}
