package com.torlalin.musicplayer;

import android.view.View;
import android.widget.AbsListView;
import android.widget.LinearLayout;

import com.torlalin.musicplayer.utils.ParallaxListView;

/**
 * A class that resizes the album art "header" while the user scrolls through the list of songs. The further the list
 * is scrolled, the smaller the header gets, giving the impression that the album art is scrolling away.
 */

final class AlbumScrollListener implements AbsListView.OnScrollListener {
    final AlbumSongsActivity activity;
    final ParallaxListView listView;

    AlbumScrollListener(final AlbumSongsActivity _activity, final ParallaxListView _listView) {
        activity = _activity;
        listView = _listView;
    }

    @Override
    public final void onScrollStateChanged(AbsListView view, int scrollState) {
    }

    /**
     * The header shrinks by four pixels for every pixel scrolled. For example, art 600 high with a
     * scroll offset of 50 gives a container 400 high, and past 150 it stays 0. The size is applied
     * to the container, not to the art view itself.
     */
    @Override
    public final void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        final View headerView = activity.headerView.findViewById(R.id.album_art);
        final int absPos = listView.getVerticalScrollOffset() * 4;
        final int headerHeight = Math.max(0, headerView.getHeight() - absPos);

        final LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                headerHeight);
        // Set only on a change: the list calls onScroll in every layout pass, and new params
        // request another layout.
        if (activity.headerView.findViewById(R.id.album_art_container).getLayoutParams().height != headerHeight)
            activity.headerView.findViewById(R.id.album_art_container).setLayoutParams(params);
    }
}
