// Stand-in for Google Mobile Ads' AdRequest (play-services-ads, not served): an empty request.
package com.google.android.gms.ads;

public final class AdRequest {
    /** The error code an ad view reports when there is no ad to show. */
    public static final int ERROR_CODE_NO_FILL = 3;

    AdRequest() {
    }

    public static final class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
