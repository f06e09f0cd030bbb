/*
 * Maps audio-focus changes to PlayerService actions. The service's released flag records that a
 * transient loss interrupted playback, so that regaining focus resumes it.
 */
package com.torlalin.musicplayer;

import android.media.AudioManager;

final class AudioFocusListener implements android.media.AudioManager.OnAudioFocusChangeListener {
  final PlayerService service;

  AudioFocusListener(PlayerService service) {
    this.service = service;
  }

  @Override
  public final void onAudioFocusChange(int focusChange) {
    switch (focusChange) {
    // A transient loss that allows ducking drops the volume to 20%.
    case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK:
      if (service.player != null) {
        service.player.setVolume(0.2F, 0.2F);
      }
      service.volume = 0.2F;
      break;
    case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT:
      // The flag is set only if something was playing, so a track the user had paused is not
      // resumed when focus returns.
      if (service.isPlaying()) {
        service.released = true;
      }
      service.pause(true);
      break;
    case AudioManager.AUDIOFOCUS_LOSS:
      service.releasePlayers();
      break;
    case AudioManager.AUDIOFOCUS_GAIN:
      if (service.player != null) {
        service.player.setVolume(1.0F, 1.0F);
        service.volume = 1.0F;
        // Playback resumes only when a player exists, and the flag is cleared in either case.
        if (service.released) {
          service.play();
        }
      }
      service.released = false;
      break;
    default:
      break;
    }
  }
}
