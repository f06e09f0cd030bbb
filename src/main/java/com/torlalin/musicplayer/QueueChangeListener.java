package com.torlalin.musicplayer;

/**
 * An interface to standardize listening on changes to the queue
 */
public interface QueueChangeListener
{
    /**
     * Called after queue items are removed or reordered.
     */
    void onQueueChanged();
}
