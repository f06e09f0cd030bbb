/*
 * Click listener for the play/pause control: when bound to a non-null player service, it pauses if
 * the activity reports playback and otherwise starts it; while unbound it does nothing.
 */
package com.torlalin.musicplayer;

import android.view.View;

final class PlayPauseClickListener implements View.OnClickListener {

    final BaseActivity activity;

    PlayPauseClickListener(final BaseActivity activity) {
        super();
        this.activity = activity;
    }

    // Calls pause() or play() to pause/play playback
    @Override
    public final void onClick(final View v) {
        if (activity.serviceBound && activity.playerService != null) {
            if (activity.isPlaying()) {
                activity.playerService.pause(true);
            } else {
                activity.playerService.play();
            }
        }
    }
}
