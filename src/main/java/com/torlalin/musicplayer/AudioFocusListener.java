package com.torlalin.musicplayer;

import android.media.AudioManager;

final class AudioFocusListener implements android.media.AudioManager.OnAudioFocusChangeListener {
  final PlayerService service;

  AudioFocusListener(PlayerService playerservice) {
    service = playerservice;
  }

  @Override
  public final void onAudioFocusChange(int i) {
    switch (i) {
    // -3 is a transient loss that allows ducking, so the volume drops to 20%.
    case -3:
      if (service.player != null) {
        service.player.setVolume(0.2F, 0.2F);
      }
      service.volume = 0.2F;
      break;
    case -2:
      // released records that focus paused playback, so regaining focus resumes it.
      if (service.isPlaying()) {
        service.released = true;
      }
      service.pause(true);
      break;
    case -1:
      service.releasePlayers();
      break;
    // On gain, full volume returns and playback resumes only if focus had paused it.
    case 1:
      if (service.player != null) {
        service.player.setVolume(1.0F, 1.0F);
        service.volume = 1.0F;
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
