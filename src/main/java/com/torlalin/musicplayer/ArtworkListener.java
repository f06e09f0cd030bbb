package com.torlalin.musicplayer;

/**
 * An interface to standardize listening on the song pager's artwork becoming ready
 */
public interface ArtworkListener
{
    /**
     * Called when a page of the song pager has its art, blurred art and accent colour.
     */
    void onArtworkReady();
}
