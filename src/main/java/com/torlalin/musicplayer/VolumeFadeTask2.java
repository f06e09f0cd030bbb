package com.torlalin.musicplayer;

import android.media.MediaPlayer;

import java.util.TimerTask;

/**
 * A timertask that raises the volume of a mediaplayer step by step until it reaches the service's volume.
 */
final class VolumeFadeTask2 extends TimerTask {
    final PlayerService service;
    final MediaPlayer player;
    final float fadeStep;

    VolumeFadeTask2(final PlayerService _service, final MediaPlayer _player, final float _fadeStep) {
        super();
        service = _service;
        player = _player;
        fadeStep = _fadeStep;
    }

    /**
     * Each tick applies the current target volume, then raises it by fadeStep. Once the target
     * reaches service.volume, the timer is cancelled and the full volume is set. For example, with
     * a step of 0.1 from 0 to 1.0, that takes about ten ticks.
     */
    @Override
    public final void run() {
        try {
            if (player != null && player.isPlaying()) { //see if we should be increasing the volume
                player.setVolume(service.fadeTargetVolume, service.fadeTargetVolume); //set it
                // The volume applied on this tick is the value from before this increase, so the
                // first tick plays at the starting target.
                service.fadeTargetVolume += fadeStep; //increase the target value for the next level up

                //if the target volume isn't below the total volume, stop fading in
                if (service.fadeTargetVolume >= service.volume) {
                    if (service.fadeTimer != null) { //stop and kill this task
                        service.fadeTimer.cancel();
                        service.fadeTimer.purge();
                    }
                    player.setVolume(service.volume, service.volume); //disregard the fade step and set to actual volume
                }
            } else {
                // If the player is gone or paused, fading stops. Cancel ends the whole service
                // fade timer, not just this task.
                if (service.fadeTimer != null) {
                    service.fadeTimer.cancel();
                    service.fadeTimer.purge();
                }
            }
        } catch (Exception exception) {
            // Any failure, such as the player being in an illegal state, also stops the fade
            // timer.
            if (service.fadeTimer != null) {
                service.fadeTimer.cancel();
                service.fadeTimer.purge();
            }
        }
    }
}
