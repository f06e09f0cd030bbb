package com.torlalin.musicplayer;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

final class PlayerServiceConnection implements ServiceConnection {

    final BaseActivity activity;

    PlayerServiceConnection(final BaseActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public final void onServiceConnected(final ComponentName name, final IBinder service) {
        // Bound to PlayerService; get the service instance from the binder
        PlayerBinder binder = (PlayerBinder) service;
        // The service fields are set first so every call below sees a bound service.
        activity.playerService = binder.service;
        activity.serviceBound = true;
        // Prepare the player
        activity.registerListeners();
        // The song pager is built here unless it already was, in the background; refreshPager skips
        // it until it exists.
        if (activity.songsPagerAdapter == null) BaseActivity.reloadPager(activity);

        // Set default state of miniplayer without animating.
        activity.nowPlayingPanel.updatePlayState(activity.isPlaying(), BaseActivity.artEnabled);

        // Stop existing progress updates so we don't queue a bunch of them
        if (activity.isPlaying()) {
            // Both callbacks are removed so only one refresh is pending. It fires 1000 ms later.
            activity.handler.removeCallbacks(activity.progressRunnable);
            activity.handler.removeCallbacks(activity.positionRunnable);
            activity.handler.postDelayed(activity.positionRunnable, 1000);
        }
        // The controls, progress, pager and playlist are all brought in line with the service's
        // current state.
        activity.updateSongInfo();
        activity.updatePlayButton();
        activity.shuffleButton.setSelected(activity.playerService.isShuffleEnabled());
        activity.updateRepeatIcon(activity.playerService.repeatMode);
        activity.updateProgress();

        BaseActivity.refreshPager(activity);

        activity.updatePanelVisibility();
        activity.refreshAds();
        activity.checkExpandOnStart();
        // setupExtras runs last; QueueActivity overrides it to read service.songs.
        activity.setupExtras();
    }

    @Override
    public final void onServiceDisconnected(final ComponentName name) {
        // After a disconnect, the click listeners that check serviceBound ignore taps.
        activity.serviceBound = false;
        activity.playerService = null;
    }
}
