package com.torlalin.musicplayer;

/**
 * An interface to standardize listening on changes to playlists.
 */
public interface PlaylistChangeListener
{
    /**
     * Has no arguments; listeners reload playlist data themselves.
     */
    void onPlaylistChanged();
}
