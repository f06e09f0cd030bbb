/*
 * Add button for the new-playlist-for-song dialog. It creates a MediaStore playlist named after
 * the typed text and stores the new playlist's id in the dialog's playlistId. It then adds the
 * song to that playlist with MediaUtils.addToPlaylist. Each step needs the one before it: the song
 * can only be added once the playlist exists and its id has been read back.
 */
package com.torlalin.musicplayer.dialogs;

import android.content.ContentValues;
import android.content.DialogInterface;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.EditText;

import com.torlalin.musicplayer.utils.MediaUtils;

final class NewPlaylistForSongAddListener implements DialogInterface.OnClickListener {

    final NewPlaylistForSongDialog dialog;
    final EditText input;
    /**
     * Id of the song to add, taken from the dialog's arguments.
     */
    final Long songId;

    NewPlaylistForSongAddListener(NewPlaylistForSongDialog dialog, EditText input, Long songId) {
        this.dialog = dialog;
        this.input = input;
        this.songId = songId;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int which) {
        String newPlaylistName = input.getText().toString();

        // An empty name creates no playlist, and the song is not added anywhere.
        if (!newPlaylistName.equals("")) {
            ContentValues values = new ContentValues();
            values.put(MediaStore.Audio.Playlists.NAME, newPlaylistName);
            values.put(MediaStore.Audio.Playlists.DATE_ADDED, System.currentTimeMillis());
            values.put(MediaStore.Audio.Playlists.DATE_MODIFIED, System.currentTimeMillis());

            Uri uri = dialog.getActivity().getContentResolver().insert(
                    MediaStore.Audio.Playlists.EXTERNAL_CONTENT_URI, values);

            // With a null URI or a null cursor no playlist id is known, so the song is not added.
            if (uri != null) {
                Cursor cursor = dialog.getActivity().getContentResolver().query(uri, dialog.projection, null, null, null);

                if (cursor != null) {
                    cursor.moveToFirst();
                    dialog.playlistId = cursor.getLong(cursor.getColumnIndex(MediaStore.Audio.Playlists._ID));
                    cursor.close();
                    // Runs only once the new playlist's id has been read back.
                    MediaUtils.addToPlaylist(dialog.getActivity().getContentResolver(), songId, dialog.playlistId);
                }
            }
        }
    }

}
