/*
 * Drawer item click listener that passes the tapped position to BaseActivity.selectDrawerItem. The
 * first item is refused while there is no service or its song list is empty, and then the check
 * returns to the previously selected item.
 */
package com.torlalin.musicplayer;

import android.view.View;
import android.widget.AdapterView;

final class PlaylistItemClickListener implements android.widget.AdapterView.OnItemClickListener {
    final BaseActivity activity;

    PlaylistItemClickListener(BaseActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onItemClick(AdapterView parent, View view, int position, long id) {
        if (position == 0 && (activity.playerService == null || activity.playerService.songs.size() <= 0)) {
            activity.drawerList.setItemChecked(activity.selectedIndex, true);
            return;
        } else {
            BaseActivity.selectDrawerItem(activity, position);
            return;
        }
    }
}
