/*
 * Immutable value holding a song's media id, title, artist, album and album id.
 */
package com.torlalin.musicplayer;

/**
 * A song of the play queue or of a list, as read from the media library or the saved queue.
 */
public class Song {
    public final long id;
    public final String title;
    public final String artist;
    public final String album;
    /**
     * Set to -1 by the search screen when its album lookup finds no row.
     */
    public final long albumId;

    public Song(long id, String title, String artist, String album, long albumId) {
        this.id = id;
        this.title = title;
        this.artist = artist;
        this.album = album;
        this.albumId = albumId;
    }
}
