/*
 * Forwards clicks to the panel's ffClickListener as onPauseClicked, read at click time. With none
 * set, the click is ignored.
 */
package com.torlalin.musicplayer;

import android.view.View;

final class PanelSecondButtonClickListener implements android.view.View.OnClickListener {
    final NowPlayingPanel panel;

    PanelSecondButtonClickListener(NowPlayingPanel panel) {
        this.panel = panel;
    }

    @Override
    public final void onClick(View view) {
        if (panel.ffClickListener != null) {
            panel.ffClickListener.onPauseClicked();
        }
    }
}
