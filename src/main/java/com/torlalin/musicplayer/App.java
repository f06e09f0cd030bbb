/*
 * Sets up one analytics tracker when the process starts and keeps it in a static field. The
 * activities use it in onResume to report screen views.
 */
package com.torlalin.musicplayer;

import android.app.Application;
import android.graphics.Bitmap;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;

public class App extends Application {
    public static GoogleAnalytics analytics;
    public static Tracker tracker;
    public static Bitmap defaultCover;

    @Override
    public void onCreate() {
        super.onCreate();
        analytics = GoogleAnalytics.getInstance(this);
        tracker = analytics.newTracker("UA-XXXXXXXX-X");
        // Enables crash reporting, advertising-id collection and automatic activity tracking on
        // that tracker.
        tracker.enableExceptionReporting(true);
        tracker.enableAdvertisingIdCollection(true);
        tracker.enableAutoActivityTracking(true);
    }
}
