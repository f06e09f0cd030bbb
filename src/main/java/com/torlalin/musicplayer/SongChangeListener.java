package com.torlalin.musicplayer;

/**
 * Interface designed to standardize listening on song changes.
 */
public interface SongChangeListener
{
    /**
     * Receives the song that has just become current.
     */
    void onSongChanged(final Song song);
}
