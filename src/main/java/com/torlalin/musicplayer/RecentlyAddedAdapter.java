/*
 * Cursor adapter for the recently added screen that inherits all row building and click handling
 * from SongCursorAdapter2.
 */
package com.torlalin.musicplayer;

import android.content.Context;
import android.database.Cursor;

/**
 * The recently added songs list: the same rows as {@link SongCursorAdapter2}.
 */
public final class RecentlyAddedAdapter extends SongCursorAdapter2 {

    public RecentlyAddedAdapter(final Context context, Cursor cursor) {
        super(context, cursor);
    }
}
