package com.torlalin.musicplayer;

import android.view.View;
import android.widget.AdapterView;

final class PlaylistItemClickListener implements android.widget.AdapterView.OnItemClickListener {
    final BaseActivity activity;

    private PlaylistItemClickListener(BaseActivity baseactivity) {
        activity = baseactivity;
    }

    PlaylistItemClickListener(BaseActivity baseactivity, byte byte0) {
        this(baseactivity);
    }

    @Override
    public final void onItemClick(AdapterView adapterview, View view, int i, long l) {
        // Row 0 is refused while there is no service or its song list is empty. The previous
        // drawer row is checked again, so the highlight doesn't move.
        if (i == 0 && (activity.playerService == null || activity.playerService.songs.size() <= 0)) {
            ((BaseActivity) activity).drawerList.setItemChecked(((BaseActivity) activity).selectedIndex, true);
            return;
        } else {
            BaseActivity.selectDrawerItem(activity, i);
            return;
        }
    }
}
