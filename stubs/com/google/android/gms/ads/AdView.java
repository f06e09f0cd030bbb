// Stand-in for Google Mobile Ads' AdView (play-services-ads, not served): an empty view that never has an ad.
package com.google.android.gms.ads;

import android.content.Context;
import android.view.View;

/**
 * A banner that never gets an ad: every load reports "no ad" to its listener, so the app keeps
 * the banner hidden.
 */
public final class AdView extends View {
    private AdSize adSize;
    private String adUnitId;
    private AdListener adListener;

    public AdView(Context context) {
        super(context);
    }

    public void setAdSize(AdSize adSize) {
        this.adSize = adSize;
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    public void loadAd(AdRequest request) {
        if (adListener != null) {
            // Reported at once, inside loadAd; the real view reports later, after its request
            // ends.
            adListener.onAdFailedToLoad(AdRequest.ERROR_CODE_NO_FILL);
        }
    }

    public void pause() {
    }

    public void resume() {
    }

    public void destroy() {
    }
}
