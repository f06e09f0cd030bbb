package com.torlalin.musicplayer;

import android.view.View;
import android.widget.AdapterView;

/**
 * A listener that handles song clicks on the playlist shown in the PlaylistActivity. The list of displayed songs is
 * set as the current queue in the service, if the service is running.
 */
final class PlaylistItemClickListener2 implements AdapterView.OnItemClickListener {
    final PlaylistActivity activity;

    PlaylistItemClickListener2(final PlaylistActivity _activity) {
        activity = _activity;
    }

    @Override
    public final void onItemClick(AdapterView parent, final View view, int position, long id) {
        // Does nothing when the service isn't running. The clicked position becomes the starting
        // index within activity.songs.
        if (PlayerService.isRunning()) { //set the playlist and end
            PlayerService.instance.setPlaylist(activity.songs, position);
        }
    }
}
