/*
 * Forwards clicks to the panel's titleClickListener as a previous-track action, read at click
 * time. With none set, the click is ignored.
 */
package com.torlalin.musicplayer;

import android.view.View;

final class PanelPreviousClickListener implements android.view.View.OnClickListener {
    final NowPlayingPanel panel;

    PanelPreviousClickListener(NowPlayingPanel panel) {
        this.panel = panel;
    }

    @Override
    public final void onClick(View view) {
        if (panel.titleClickListener != null) {
            panel.titleClickListener.onPreviousClicked();
        }
    }
}
