/*
 * Timer task, run from the service's fadeTimer, that lowers one player's volume by a fixed step
 * each tick, with the service's fadeTargetVolume as the running level. At zero it cancels the
 * timer, pauses the player and restores the service's volume. A null player or any exception also
 * cancels the timer.
 */
package com.torlalin.musicplayer;

import android.media.MediaPlayer;

import java.util.TimerTask;

final class FadeOutTask extends TimerTask {
  final PlayerService service;
  final float volumeStep;
  final MediaPlayer player;

  FadeOutTask(PlayerService service, MediaPlayer player, float volumeStep) {
    super();
    this.service = service;
    this.player = player;
    this.volumeStep = volumeStep;
  }

  @Override
  public final void run() {
    try {
      if (player != null) {
        service.fadeTargetVolume = service.fadeTargetVolume - volumeStep;
        player.setVolume(service.fadeTargetVolume, service.fadeTargetVolume);
        // For example, from 1.0 with a step of 0.25, the fourth tick reaches 0 and pauses.
        if (service.fadeTargetVolume <= 0.0F) {
          if (service.fadeTimer != null) {
            service.fadeTimer.cancel();
            service.fadeTimer.purge();
          }
          player.pause();
          player.setVolume(service.volume, service.volume);
        }
      } else if (service.fadeTimer != null) {
        service.fadeTimer.cancel();
        service.fadeTimer.purge();
      }
    } catch (Exception exception) {
      if (service.fadeTimer != null) {
        service.fadeTimer.cancel();
        service.fadeTimer.purge();
      }
    }
  }
}
