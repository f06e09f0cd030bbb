package com.torlalin.musicplayer;

import android.view.View;
import android.widget.AdapterView;

final class FolderItemClickListener implements android.widget.AdapterView.OnItemClickListener {
    final FolderSongsActivity activity;

    FolderItemClickListener(FolderSongsActivity foldersongsactivity) {
        activity = foldersongsactivity;
    }

    @Override
    public final void onItemClick(AdapterView adapterview, View view, int i, long l) {
        // Clicks are dropped while PlayerService is not running.
        if (PlayerService.isRunning()) {
            PlayerService.instance.setPlaylist(activity.songs, i);
        }
    }
}
