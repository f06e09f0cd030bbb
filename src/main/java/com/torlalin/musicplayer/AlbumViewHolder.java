/*
 * Holds one album cell's art, title and artist views, cached as the row's tag.
 */
package com.torlalin.musicplayer;

import android.widget.TextView;

import com.torlalin.musicplayer.utils.SquareGridImageView;

final class AlbumViewHolder {
    SquareGridImageView albumArtView;
    TextView titleView;
    TextView artistView;
}
