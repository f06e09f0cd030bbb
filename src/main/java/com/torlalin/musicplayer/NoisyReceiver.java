/*
 * Broadcast receiver tied to one PlayerService, which it pauses on each matching broadcast.
 */
package com.torlalin.musicplayer;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Pauses playback when the audio output becomes noisy, e.g. when headphones are unplugged.
 * PlayerService registers it only while playing.
 */
final class NoisyReceiver extends BroadcastReceiver {
    final PlayerService service;

    NoisyReceiver(PlayerService service) {
        this.service = service;
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        // Registered for AudioManager.ACTION_AUDIO_BECOMING_NOISY only. The notification stays, so
        // playback can be resumed from it.
        if (service.isPlaying()) {
            service.pause(false);
        }
    }
}
