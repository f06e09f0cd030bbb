package com.torlalin.musicplayer;

final class PresetTabListener implements PresetListener {
    final BaseActivity activity;

    private PresetTabListener(BaseActivity baseactivity) {
        activity = baseactivity;
    }

    PresetTabListener(BaseActivity baseactivity, byte byte0) {
        this(baseactivity);
    }

    @Override
    public final void onPresetSelected(int i) {
        // Only acts while a selection is armed by state 1 and the service is bound.
        if (((BaseActivity) activity).presetSelectionActive && activity.serviceBound && activity.playerService != null) {
            PlayerService playerservice = activity.playerService;
            int j = activity.playerService.getQueueIndex(i);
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
        ((BaseActivity) activity).presetSelectionActive = false;
        BaseActivity.refreshPager(activity);
    }

    @Override
    public final void onStateChanged(int i) {
        // 1 arms the flag and 0 disarms it. Any other value leaves it unchanged.
        if (i == 1) {
            ((BaseActivity) activity).presetSelectionActive = true;
        }
        if (i == 0) {
            ((BaseActivity) activity).presetSelectionActive = false;
        }
    }
}
