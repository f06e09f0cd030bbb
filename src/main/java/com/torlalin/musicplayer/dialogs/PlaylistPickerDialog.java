/*
 * Builds the dialog that lets the user pick a playlist for one song. The song's id and title
 * travel in the fragment arguments, so they are still there after the fragment is re-created. The
 * list is a MergeCursor: one fixed "add to new playlist" row with id 0, then the device's
 * playlists sorted by name. Taps go to PlaylistPickerClickListener, which gets the same cursor so
 * that a tap position maps to the same row.
 */
package com.torlalin.musicplayer.dialogs;

import android.app.Dialog;
import android.app.DialogFragment;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.database.MergeCursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v7.app.AlertDialog;

import com.torlalin.musicplayer.R;

public final class PlaylistPickerDialog extends DialogFragment {
	
	public static PlaylistPickerDialog newInstance(final long songId, final String songTitle) {
		PlaylistPickerDialog dialog = new PlaylistPickerDialog();
		Bundle args = new Bundle();
		args.putLong("song_id", songId);
		args.putString("song_title", songTitle);
		dialog.setArguments(args);
		return dialog;
	}
	
	@Override
	public final Dialog onCreateDialog(final Bundle savedInstanceState) {
		// The long is boxed to Long, the type the listener takes.
		Long songId = getArguments().getLong("song_id");
		String songTitle = getArguments().getString("song_title");
		String[] playlistContentColumns = {MediaStore.Audio.Playlists._ID, MediaStore.Audio.Playlists.NAME};
		Cursor playlistCursor = getActivity().getContentResolver().query(
			MediaStore.Audio.Playlists.EXTERNAL_CONTENT_URI,
			playlistContentColumns,
			null,
			null,
			MediaStore.Audio.Playlists.NAME + " ASC");
		AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(getActivity(), R.style.AlertDialogStyle);
		// Its columns match the playlist query, so the merged rows can be read by the same column
		// names.
		MatrixCursor extras = new MatrixCursor(new String[] { MediaStore.Audio.Playlists._ID, MediaStore.Audio.Playlists.NAME });
		extras.addRow(new Object[] { 0, getString(R.string.add_to_new_playlist) });       
		// The extra row comes first, so position 0 is always "new playlist" and positions from 1
		// up are real playlists in name order.
		final MergeCursor cursor = new MergeCursor(new Cursor[] { extras, playlistCursor });
		dialogBuilder.setTitle(getString(R.string.add_to_playlist))
					 .setCursor(cursor, new PlaylistPickerClickListener(this, cursor, songId, songTitle), MediaStore.Audio.Playlists.NAME);
		return dialogBuilder.create();
	}
}
