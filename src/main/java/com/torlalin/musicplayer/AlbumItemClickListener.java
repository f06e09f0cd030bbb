/*
 * Item click listener for the album songs list that restarts playback from the tapped song, using
 * the activity's current song list.
 */
package com.torlalin.musicplayer;

import android.view.View;
import android.widget.AdapterView;

final class AlbumItemClickListener implements AdapterView.OnItemClickListener {
    /**
     * Its songs list is read at click time, so the list that is current when the row is tapped
     * gets used.
     */
    final AlbumSongsActivity activity;

    AlbumItemClickListener(AlbumSongsActivity activity) {
        this.activity = activity;
    }

    /**
     * Row 1 is the first song, index 0; a tap on the header row (0) leaves the queue alone.
     */
    @Override
    public final void onItemClick(AdapterView parent, View view, int position, long id) {
        // Position is offset by one for the list header.
        if (PlayerService.isRunning() && position > 0) {
            PlayerService.instance.setPlaylist(activity.songs, position - 1);
        }
    }
}
