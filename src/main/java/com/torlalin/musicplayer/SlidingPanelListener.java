package com.torlalin.musicplayer;

import android.view.View;

import com.sothree.slidinguppanel.SlidingUpPanelLayout;

/**
 * Cross-fades the mini player and the song pager as the panel moves, and swaps which drawer item
 * is checked.
 */
final class SlidingPanelListener implements SlidingUpPanelLayout.PanelSlideListener {

    final BaseActivity activity;

    SlidingPanelListener(final BaseActivity activity) {
        super();
        this.activity = activity;
    }

    // Panel expanded: hide the mini player and show the full player
    @Override
    public final void onPanelExpanded(final View panel) {
        if (activity.drawerList != null) {
            activity.drawerList.setItemChecked(activity.selectedIndex, false);
            // While the panel is open, drawer item 0 is checked in place of the selected item.
            activity.drawerList.setItemChecked(0, true);
        }
        activity.nowPlayingPanel.setAlpha(0);
        activity.songsPager.setAlpha(1);
    }

    // Cross-fade the mini player and the full player while the panel slides
    @Override
    public final void onPanelSlide(final View panel, final float slideOffset) {
        // The two alphas always sum to 1. At offset 0.25, the mini player is at 0.75 and the pager
        // at 0.25.
        activity.nowPlayingPanel.setAlpha(1 - slideOffset);
        activity.songsPager.setAlpha(slideOffset);
    }

    // Panel collapsed: show the mini player and hide the full player
    @Override
    public final void onPanelCollapsed(final View panel) {
        if (activity.drawerList != null) activity.drawerList.setItemChecked(0, false);
        // The selection is restored only when it is above 0, since item 0 was just unchecked.
        if (activity.selectedIndex > 0 && activity.drawerList != null) {
            activity.drawerList.setItemChecked(activity.selectedIndex, true);
        }
        activity.nowPlayingPanel.setAlpha(1);
        activity.songsPager.setAlpha(0);
    }

    @Override
    public final void onPanelAnchored(final View panel) {
    }

    @Override
    public final void onPanelHidden(final View panel) {
    }
}
