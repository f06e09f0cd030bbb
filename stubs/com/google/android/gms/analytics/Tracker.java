// Stand-in for Google Analytics' Tracker (play-services-analytics, not served): keeps the hits in memory.
package com.google.android.gms.analytics;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Sends nothing: each hit, with the current screen name under "&cd", is kept in {@link #hits}.
 */
public final class Tracker {
    public final List<Map<String, String>> hits = new ArrayList<>();
    final String trackingId;
    private String screenName;

    Tracker(String trackingId) {
        this.trackingId = trackingId;
    }

    public void setScreenName(String screenName) {
        this.screenName = screenName;
    }

    public void send(Map<String, String> params) {
        Map<String, String> hit = new HashMap<>(params);
        if (screenName != null) {
            hit.put("&cd", screenName);
        }
        hits.add(hit);
    }

    /**
     * Does nothing here; the real tracker installs an uncaught-exception handler that reports
     * crashes.
     */
    public void enableExceptionReporting(boolean enable) {
    }

    public void enableAdvertisingIdCollection(boolean enable) {
    }

    public void enableAutoActivityTracking(boolean enable) {
    }
}
