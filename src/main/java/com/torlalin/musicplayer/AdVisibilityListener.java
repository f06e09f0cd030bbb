/*
 * Ad load callback that shows the activity's ad view once an ad loads and sets it to GONE, so it
 * takes no layout space, when loading fails.
 */
package com.torlalin.musicplayer;

import android.view.View;

import com.google.android.gms.ads.AdListener;

final class AdVisibilityListener extends AdListener {

    final BaseActivity activity;

    AdVisibilityListener(final BaseActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public final void onAdFailedToLoad(final int error) {
        activity.adView.setVisibility(View.GONE);
    }

    @Override
    public final void onAdLoaded() {
        activity.adView.setVisibility(View.VISIBLE);
    }
}
