// Stand-in for Google Mobile Ads' AdListener (play-services-ads, not served): the callbacks an ad view reports to.
package com.google.android.gms.ads;

public abstract class AdListener {
    public void onAdFailedToLoad(int errorCode) {
    }

    public void onAdLoaded() {
    }
}
