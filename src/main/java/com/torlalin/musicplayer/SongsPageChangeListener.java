/*
 * Relays the song pager's page selections and scroll-state changes, in list order, to each
 * PresetListener in the pager's pageChangeListeners.
 */
package com.torlalin.musicplayer;

import android.support.v4.view.ViewPager;

/**
 * Hands the song pager's page selections and scroll states to the listeners in its
 * pageChangeListeners.
 */
final class SongsPageChangeListener extends ViewPager.SimpleOnPageChangeListener {
    final SongsViewPager pager;

    SongsPageChangeListener(SongsViewPager pager) {
        this.pager = pager;
    }

    @Override
    public final void onPageSelected(int position) {
        // The list is read again on every event, so listeners set after construction still hear
        // it, and while it is null the events are dropped.
        if (pager.pageChangeListeners != null) {
            for (PresetListener listener : pager.pageChangeListeners) {
                listener.onPageSelected(position);
            }
        }
    }

    @Override
    public final void onPageScrollStateChanged(int state) {
        if (pager.pageChangeListeners != null) {
            for (PresetListener listener : pager.pageChangeListeners) {
                listener.onStateChanged(state);
            }
        }
    }
}
