package com.torlalin.musicplayer;

final class PagerSyncUpdater implements Runnable {
    final BaseActivity activity;

    PagerSyncUpdater(BaseActivity activity) {
        this.activity = activity;
    }

    /**
     * Jumps to the current song only when bound; loadArtwork and updateSongInfo run either way.
     * The panel shows once a song is loaded, also for the first song of an empty queue.
     */
    public final void run() {
        if (activity.serviceBound && activity.playerService != null) {
            activity.songsPager.setCurrentItem(activity.playerService.getCurrentIndex());
        }
        activity.loadArtwork();
        activity.updateSongInfo();
        activity.updatePanelVisibility();
    }
}
