/*
 * Add button for the new-playlist dialog. It creates a MediaStore playlist named after the typed
 * text, with both date columns set from the current time. It then queries the new row through the
 * returned URI and stores its id in the dialog's playlistId.
 */
package com.torlalin.musicplayer.dialogs;

import android.content.ContentValues;
import android.content.DialogInterface;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.EditText;

final class NewPlaylistAddListener implements DialogInterface.OnClickListener {

    final NewPlaylistDialog dialog;
    final EditText input;

    NewPlaylistAddListener(NewPlaylistDialog dialog, EditText input) {
        this.dialog = dialog;
        this.input = input;
    }

    @Override public final void onClick(DialogInterface dialogInterface, int which) {
        String newPlaylistName = input.getText().toString();

        // An empty name creates nothing. Names are not trimmed, so a name of only spaces passes
        // this check.
        if (!newPlaylistName.equals("")) {
            ContentValues values = new ContentValues();
            values.put(MediaStore.Audio.Playlists.NAME, newPlaylistName);
            values.put(MediaStore.Audio.Playlists.DATE_ADDED, System.currentTimeMillis());
            values.put(MediaStore.Audio.Playlists.DATE_MODIFIED, System.currentTimeMillis());

            Uri uri = dialog.getActivity().getContentResolver().insert(
                    MediaStore.Audio.Playlists.EXTERNAL_CONTENT_URI, values);

            // insert returns null when the provider adds no row; playlistId then keeps whatever
            // value it had.
            if (uri != null) {
                Cursor cursor = dialog.getActivity().getContentResolver().query(uri, dialog.projection, null, null, null);

                if (cursor != null) {
                    // The query is on the single-row URI of the new playlist, so the first row is
                    // that playlist.
                    cursor.moveToFirst();
                    dialog.playlistId = cursor.getLong(cursor.getColumnIndex(MediaStore.Audio.Playlists._ID));
                    cursor.close();
                }
            }
        }
    }

}
