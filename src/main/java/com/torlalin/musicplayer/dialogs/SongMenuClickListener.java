/*
 * Carries out the choice tapped in a song's menu. Position 0 opens the playlist picker, position 1
 * queues the song for playback, and position 2 opens the delete dialog. Any other position only
 * closes the menu. For the two dialog choices, an earlier fragment with the same tag is removed
 * first, so that two copies never stack.
 */
package com.torlalin.musicplayer.dialogs;

import android.app.Fragment;
import android.app.FragmentTransaction;
import android.content.DialogInterface;
import android.content.Intent;

import com.torlalin.musicplayer.PlayerService;

final class SongMenuClickListener implements DialogInterface.OnClickListener {
	
	final Long songId;
	final String songTitle;
	final SongMenuDialog fragment;
	
	SongMenuClickListener(final SongMenuDialog fragment, final Long songId, final String songTitle) {
		this.fragment = fragment;
		this.songId = songId;
		this.songTitle = songTitle;
	}
	
	@Override
	public final void onClick(final DialogInterface dialog, final int which) {
		
		Fragment prev;
		FragmentTransaction ft;
		switch (which) {
			case 0:
				ft = fragment.getActivity().getFragmentManager().beginTransaction();
				prev = fragment.getActivity().getFragmentManager().findFragmentByTag("song_to_playlist");
				if (prev != null) {
					ft.remove(prev);
				}
				PlaylistPickerDialog.newInstance(songId, songTitle).show(ft, "song_to_playlist");
				break;
			case 1:
				//add to queue
				if (!PlayerService.isRunning()) {
					Intent intent = new Intent(fragment.getActivity(), PlayerService.class);
					intent.putExtra("addSongID", songId);
					fragment.getActivity().startService(intent);
				}
				else {
					PlayerService.instance.addSongById(songId);
				}
				break;
			case 2:
				//delete
				ft = fragment.getActivity().getFragmentManager().beginTransaction();
				prev = fragment.getActivity().getFragmentManager().findFragmentByTag("delete_song");
				if (prev != null) {
					ft.remove(prev);
				}
				DeleteSongDialog.newInstance(songId, songTitle).show(ft, "delete_song");
				break;
		}
		// Runs after every branch, including positions that no case handles.
		dialog.dismiss();
	}
}
