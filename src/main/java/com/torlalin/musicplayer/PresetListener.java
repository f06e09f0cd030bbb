package com.torlalin.musicplayer;

/**
 * Listens to the {@link SongsViewPager}'s page changes.
 */
interface PresetListener {
    /**
     * A page became the selected one.
     */
    void onPageSelected(int position);

    /**
     * The scroll state changed: 0 idle, 1 dragging, 2 settling.
     */
    void onStateChanged(int state);
}
