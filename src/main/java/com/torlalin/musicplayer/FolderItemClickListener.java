/*
 * Item click listener that hands the activity's song list and the tapped position to the running
 * PlayerService as its new playlist. Taps do nothing while the service is not running.
 */
package com.torlalin.musicplayer;

import android.view.View;
import android.widget.AdapterView;

final class FolderItemClickListener implements android.widget.AdapterView.OnItemClickListener {
    final FolderSongsActivity activity;

    FolderItemClickListener(FolderSongsActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onItemClick(AdapterView parent, View view, int position, long id) {
        if (PlayerService.isRunning()) {
            PlayerService.instance.setPlaylist(activity.songs, position);
        }
    }
}
