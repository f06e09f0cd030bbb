package com.torlalin.musicplayer;

import android.view.View;

/**
 * The toolbar's Up arrow: leaves the search.
 */
final class NavigationClickListener implements View.OnClickListener {
    final SearchActivity activity;

    NavigationClickListener(SearchActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        activity.finish();
    }
}
