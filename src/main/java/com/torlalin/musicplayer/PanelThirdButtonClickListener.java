/*
 * Forwards clicks to the panel's rwClickListener as onNextClicked, read at click time. With none
 * set, the click is ignored.
 */
package com.torlalin.musicplayer;

import android.view.View;

final class PanelThirdButtonClickListener implements android.view.View.OnClickListener {
    final NowPlayingPanel panel;

    PanelThirdButtonClickListener(NowPlayingPanel panel) {
        this.panel = panel;
    }

    @Override
    public final void onClick(View view) {
        if (panel.rwClickListener != null) {
            panel.rwClickListener.onNextClicked();
        }
    }
}
