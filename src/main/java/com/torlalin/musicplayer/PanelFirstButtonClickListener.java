/*
 * Forwards clicks to the panel's playClickListener, which is read at click time. With none set,
 * the click is ignored.
 */
package com.torlalin.musicplayer;

import android.view.View;

final class PanelFirstButtonClickListener implements android.view.View.OnClickListener {
    final NowPlayingPanel panel;

    PanelFirstButtonClickListener(NowPlayingPanel panel) {
        this.panel = panel;
    }

    @Override
    public final void onClick(View view) {
        if (panel.playClickListener != null) {
            panel.playClickListener.onPlayClicked();
        }
    }
}
