/*
 * Holds a grid cell's art, title and subtitle views for reuse.
 */
package com.torlalin.musicplayer;

import android.widget.TextView;

import com.torlalin.musicplayer.utils.SquareGridImageView;

final class GridViewHolder {
    SquareGridImageView albumArtView;
    TextView titleView;
    TextView subtitleView;
}
