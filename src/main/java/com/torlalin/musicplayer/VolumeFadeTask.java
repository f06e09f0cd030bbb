/*
 * Timer task, run from the service's crossfadeTimer, that lowers nextPlayer's volume by
 * fadeVolumeStep each tick, with the level kept in fadeStartVolume. At zero it cancels the timer
 * if one is set, calls finishCrossfade and resets nextPlayer. A missing nextPlayer or a thrown
 * exception also cancels the timer and finishes the crossfade.
 */
package com.torlalin.musicplayer;

import java.util.TimerTask;

final class VolumeFadeTask extends TimerTask {
    final PlayerService service;

    VolumeFadeTask(PlayerService service) {
        super();
        this.service = service;
    }

    @Override
    public final void run() {
        try {
            if (service.nextPlayer != null) {
                service.fadeStartVolume = service.fadeStartVolume - service.fadeVolumeStep;
                service.nextPlayer.setVolume(service.fadeStartVolume, service.fadeStartVolume);
                // For example, from 1.0 with a step of 0.25, the fourth tick reaches 0.
                if (service.fadeStartVolume <= 0.0F) {
                    if (service.crossfadeTimer != null) {
                        service.crossfadeTimer.cancel();
                        service.crossfadeTimer.purge();
                        service.finishCrossfade();
                    }
                    service.nextPlayer.reset();
                }
            } else if (service.crossfadeTimer != null) {
                service.crossfadeTimer.cancel();
                service.crossfadeTimer.purge();
                service.finishCrossfade();
            }
        } catch (Exception exception) {
            exception.printStackTrace();
            if (service.crossfadeTimer != null) {
                service.crossfadeTimer.cancel();
                service.crossfadeTimer.purge();
                service.finishCrossfade();
            }
        }
    }
}
