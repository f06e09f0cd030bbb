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
        // The service fields are set before setupPlayer so every call below sees a bound service.
        activity.service = binder.service;
        activity.serviceBound = true;
        // Prepare the player
        activity.setupPlayer();

        // Set default state of miniplayer without animating.
        activity.miniPlayer.setPlaybackState(activity.isPlaying(), BaseActivity.MINI_PLAYER_STATE);

        // Stop existing progress updates so we don't queue a bunch of them
        if (activity.isPlaying()) {
            // Both callbacks are removed so only one refresh is pending. It fires 1000 ms later.
            activity.handler.removeCallbacks(activity.progressUpdater);
            activity.handler.removeCallbacks(activity.refreshRunnable);
            activity.handler.postDelayed(activity.refreshRunnable, 1000);
        }
        // The controls, progress, pager and playlist are all brought in line with the service's
        // current state.
        activity.updateSongInfo();
        activity.updatePlayButton();
        activity.shuffleButton.setSelected(activity.service.isShuffleEnabled());
        activity.applyRepeatMode(activity.service.repeatMode);
        activity.refreshProgress();

        activity.refreshPager();
        activity.refreshPlaylist();

        activity.updatePanelVisibility();
        activity.refreshAds();
        // loadQueue runs last; QueueActivity overrides it to read service.songs.
        activity.loadQueue();
    }

    @Override
    public final void onServiceDisconnected(final ComponentName arg0) {
        // After a disconnect, the click listeners that check serviceBound ignore taps.
        activity.serviceBound = false;
        activity.service = null;
    }
}
