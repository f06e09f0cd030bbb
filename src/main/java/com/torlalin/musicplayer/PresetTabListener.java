package com.torlalin.musicplayer;

import android.support.v4.view.ViewPager;

final class PresetTabListener implements PresetListener {
    final BaseActivity activity;

    private PresetTabListener(BaseActivity activity) {
        this.activity = activity;
    }

    PresetTabListener(BaseActivity activity, byte unused) {
        this(activity);
    }

    @Override
    public final void onPresetSelected(int position) {
        // Only acts while a selection is armed by state 1 and the service is bound.
        if (activity.presetSelectionActive && activity.serviceBound && activity.playerService != null) {
            PlayerService playerservice = activity.playerService;
            int j = activity.playerService.getQueueIndex(position);
            if (playerservice.shuffleEnabled) {
                // Keeps the shuffle cursor on the chosen queue entry. indexOf gives -1 if the
                // entry is absent.
                playerservice.shufflePosition = playerservice.shuffleList.indexOf(Integer.valueOf(j));
                playerservice.saveShufflePosition();
            }
            playerservice.currentIndex = j;
            playerservice.saveListPosition();
            // The chosen song is prepared from position 0.
            playerservice.savePosition(0);
            playerservice.prepareCurrentSong();
        }
        activity.presetSelectionActive = false;
        BaseActivity.refreshPager(activity);
    }

    @Override
    public final void onStateChanged(int state) {
        // Dragging arms the flag and idle disarms it. Any other state leaves it unchanged.
        if (state == ViewPager.SCROLL_STATE_DRAGGING) {
            activity.presetSelectionActive = true;
        }
        if (state == ViewPager.SCROLL_STATE_IDLE) {
            activity.presetSelectionActive = false;
        }
    }
}
