/*
 * A plain holder for one song page's three image views, filled once when the page is inflated.
 */
package com.torlalin.musicplayer;

import android.widget.ImageView;

/**
 * The views of one song pager page, kept under the page's R.string.viewholder tag by
 * {@link SongsPagerAdapter} so {@link CoverFlowPageTransformer} needs no lookups.
 */
final class ViewHolder {
    ImageView albumCover;
    ImageView albumDisc;
    ImageView albumInnerCover;
}
