package com.torlalin.musicplayer;

final class ExpandPanelRunnable implements Runnable {

    final BaseActivity activity;

    ExpandPanelRunnable(final BaseActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public final void run() {
        // Does nothing if the sliding panel layout has not been created yet.
        if (activity.slidingPanelLayout != null) {
            activity.slidingPanelLayout.setPanelState(com.sothree.slidinguppanel.f.EXPANDED);
        }

    }
}
