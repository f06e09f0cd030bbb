package com.torlalin.musicplayer;

import android.widget.ImageButton;
import android.widget.TextView;

/**
 * The view holder that's used as a tag for the {@link SongCursorAdapter} and the {@link QueueAdapter}, avoiding repeated findViewById calls.
 */
final class SongViewHolder {
    /**
     * Filled once in newView, then reused on every bind.
     */
    TextView titleView;
    TextView artistView;
    ImageButton moreButton;
}
