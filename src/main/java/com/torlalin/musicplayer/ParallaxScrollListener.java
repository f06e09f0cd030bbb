package com.torlalin.musicplayer;

import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.LinearLayout;

import com.torlalin.musicplayer.utils.ParallaxListView;

/**
 * Shrinks the album art header as the list scrolls.
 */
final class ParallaxScrollListener implements AbsListView.OnScrollListener {
    final ArtistAlbumSongsActivity activity;
    final ParallaxListView listView;

    ParallaxScrollListener(ArtistAlbumSongsActivity activity, ParallaxListView listView) {
        this.activity = activity;
        this.listView = listView;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // Height drops four pixels per pixel scrolled: 600 px art at offset 50 gives 400 px. Past
        // a quarter of the art height it stays at 0.
        final int albumHeight = Math.max(0, activity.headerView.findViewById(R.id.album_art).getHeight() - listView.getVerticalScrollOffset() * 4);
        LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                albumHeight);
        // Set only on a change: the list calls onScroll in every layout pass, and new params
        // request another layout.
        if (activity.headerView.findViewById(R.id.album_art_container).getLayoutParams().height != albumHeight)
            activity.headerView.findViewById(R.id.album_art_container).setLayoutParams(param);
    }
}
