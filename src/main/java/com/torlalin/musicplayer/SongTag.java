package com.torlalin.musicplayer;

/**
 * A tagging class with some information about the views used by the {@link SongCursorAdapter}. These tags are used to
 * get updated adapter information from the view that's clicked
 */
final class SongTag {
    String title;
    String artist;
    /**
     * Holds the audio_id column of the row it was bound from.
     */
    Long audioId;
}
