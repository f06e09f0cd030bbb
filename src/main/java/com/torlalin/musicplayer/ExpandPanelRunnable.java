/*
 * Runnable that expands the activity's sliding panel to its full state, and does nothing if the
 * sliding layout is still null when it runs.
 */
package com.torlalin.musicplayer;

import com.sothree.slidinguppanel.SlidingUpPanelLayout;

final class ExpandPanelRunnable implements Runnable {

    final BaseActivity activity;

    ExpandPanelRunnable(final BaseActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public final void run() {
        if (activity.slidingLayout != null) {
            activity.slidingLayout.setPanelState(SlidingUpPanelLayout.PanelState.EXPANDED);
        }

    }
}
