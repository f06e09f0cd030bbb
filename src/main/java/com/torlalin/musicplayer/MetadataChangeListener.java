package com.torlalin.musicplayer;

/**
 * An interface to standardize listening on metadata changes.
 */
public interface MetadataChangeListener
{
    /**
     * Has no arguments; listeners read the changed metadata from the service.
     */
    void onMetadataChanged();
}
