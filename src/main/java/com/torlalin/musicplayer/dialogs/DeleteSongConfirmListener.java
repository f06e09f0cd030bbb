/*
 * Confirms deletion of one song. It builds the song's MediaStore audio URI from songId and deletes
 * that row through the activity's ContentResolver. It then broadcasts a media-scan request for the
 * same URI.
 */
package com.torlalin.musicplayer.dialogs;

import android.content.ContentUris;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;

import com.torlalin.musicplayer.PlayerService;

final class DeleteSongConfirmListener implements DialogInterface.OnClickListener {

    final DeleteSongDialog dialog;
    final Long songId;

    DeleteSongConfirmListener(DeleteSongDialog dialog, Long songId) {
        this.dialog = dialog;
        this.songId = songId;
    }

    @Override public final void onClick(DialogInterface dialogInterface, int which) {
        final Uri songUri = ContentUris.withAppendedId(
                MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, songId);

        dialog.getActivity().getContentResolver().delete(songUri, null, null);
        Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, songUri);
        dialog.getActivity().sendBroadcast(intent);

        // If the running service's current song is the deleted one, the player moves on to the
        // next track.
        if (PlayerService.isRunning() && PlayerService.instance.getCurrentSongId() == songId) {
            PlayerService.instance.next();
        }
    }

}
