package com.torlalin.musicplayer;

/**
 * An interface to standardize listening on destruction of the playback service.
 */
public interface ServiceDestroyListener
{
    /**
     * Called when the playback service is being destroyed.
     */
    void onServiceDestroyed();
}
