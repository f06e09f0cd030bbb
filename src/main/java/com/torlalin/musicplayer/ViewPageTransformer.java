package com.torlalin.musicplayer;

import android.support.v4.view.ViewPager;

/**
 * The page transformer of the {@link SongsViewPager}.
 */
interface ViewPageTransformer extends ViewPager.PageTransformer {
}
