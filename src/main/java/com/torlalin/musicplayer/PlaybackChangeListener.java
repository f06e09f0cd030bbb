package com.torlalin.musicplayer;

/**
 * An interface to standardize listening on playback changes
 */
public interface PlaybackChangeListener
{
    /**
     * Has no arguments; listeners read the new playback state from the service.
     */
    void onPlaybackChanged();
}
