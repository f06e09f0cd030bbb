/*
 * Handles a tap on a row of the playlist picker, whose cursor starts with one extra row ahead of
 * the stored playlists. Position 0 opens a dialog for making a new playlist for the song. Any
 * later position adds the song to the playlist whose id is read from that row. Either way the
 * picker is then dismissed.
 */
package com.torlalin.musicplayer.dialogs;

import android.app.Fragment;
import android.app.FragmentTransaction;
import android.content.DialogInterface;
import android.database.MergeCursor;
import android.provider.MediaStore;

import com.torlalin.musicplayer.utils.MediaUtils;

final class PlaylistPickerClickListener implements DialogInterface.OnClickListener {
	
	/**
	 * Boxed id, copied as-is into the new-playlist dialog or the add call.
	 */
	final Long songId;
	final String songTitle;
	final PlaylistPickerDialog dialog;
	final MergeCursor cursor;
	
	PlaylistPickerClickListener(final PlaylistPickerDialog dialog, final MergeCursor cursor, final Long songId, final String songTitle) {
		this.dialog = dialog;
		this.cursor = cursor;
		this.songId = songId;
		this.songTitle = songTitle;
	}
	
	@Override
	public final void onClick(final DialogInterface dialog, final int which) {
		// The cursor must sit at the tapped row before the id is read; at position 0 the id read
		// is the 0 of the extra row.
		cursor.moveToPosition(which);
		long playListId = cursor.getLong(cursor.getColumnIndex(MediaStore.Audio.Playlists._ID));
		
		if (which > 0) {
			MediaUtils.addToPlaylist(this.dialog.getActivity().getContentResolver(), songId, playListId);
		}
		if (which == 0) {
			FragmentTransaction ft = this.dialog.getActivity().getFragmentManager().beginTransaction();
			// Removing an earlier dialog under the same tag before showing a new one keeps at most
			// one of them attached.
			Fragment prev = this.dialog.getActivity().getFragmentManager().findFragmentByTag("new_playlist_for_song");
			if (prev != null) {
				ft.remove(prev);
			}
			NewPlaylistForSongDialog.newInstance(songId, songTitle).show(ft, "new_playlist_for_song");
		}
		dialog.dismiss();
	}
}
