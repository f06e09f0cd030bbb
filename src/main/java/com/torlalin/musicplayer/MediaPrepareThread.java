/*
 * Background thread that loads a song into PlayerService's main player while holding
 * PlayerService.lock. It creates either player and its equalizer if missing, may swap the two
 * players, then resets the chosen player, sets the URI and starts an asynchronous prepare. If the
 * data source fails, it reports an error state to the listeners, the broadcast and the
 * notification. It then skips to the next or previous song while playback was wanted and the
 * failure count is at most five.
 */
package com.torlalin.musicplayer;

import android.media.MediaPlayer;
import android.net.Uri;
import android.support.v4.media.session.PlaybackStateCompat;

import java.io.IOException;

final class MediaPrepareThread extends Thread {
    final PlayerService service;
    final Uri uri;
    final Song song;

    MediaPrepareThread(PlayerService service, Uri uri, Song song) {
        this.service = service;
        this.uri = uri;
        this.song = song;
    }

    @Override
    public final void run() {
        synchronized (PlayerService.lock) {
            try {
                // When a song is already prepared, the thread waits on the lock, releasing it
                // meanwhile, until it is notified.
                if (service.isPrepared) {
                    PlayerService.lock.wait();
                }
                if (service.player == null) {
                    service.player = service.createPlayer();
                    service.audioSessionId = service.player.getAudioSessionId();
                    service.equalizer = service.createEqualizer(service.audioSessionId, service.prefs.getBoolean("eq_enabled", false));
                    service.player.setVolume(1.0F, 1.0F);
                }
                if (service.nextPlayer == null) {
                    service.nextPlayer = service.createPlayer();
                    service.secondarySessionId = service.nextPlayer.getAudioSessionId();
                    service.secondaryEqualizer = service.createEqualizer(service.secondarySessionId, service.prefs.getBoolean("eq_enabled", false));
                    service.nextPlayer.setVolume(1.0F, 1.0F);
                    // Creation is lazy, so an existing pair of players keeps its audio sessions
                    // and equalizers.
                    service.nextPlayer.reset();
                }
                // Recording that playback was running lets a failure below move on to another
                // song.
                if (service.isPlaying()) {
                    service.playOnPrepared = true;
                }
                // Swap to the idle player when no crossfade is running
                if (service.nextPlayer != null && !service.nextPlayer.isPlaying() && service.crossfadeTimer == null
                        && service.player.getCurrentPosition() > 500) {
                    MediaPlayer previousPlayer = service.player;
                    service.player = service.nextPlayer;
                    service.nextPlayer = previousPlayer;
                }
                service.player.reset();
                service.player.setDataSource(service.getApplicationContext(), uri);
                service.player.prepareAsync();
            } catch (IOException e) {
                // Stops the other player if it is still playing.
                if (service.nextPlayer != null && service.nextPlayer.isPlaying()) {
                    service.nextPlayer.reset();
                }
                service.failedPrepareCount++;
                e.printStackTrace();
                if (service.playOnPrepared) {
                    service.handler.post(new ToastRunnable(service, service.getString(R.string.toast_couldnt_play) + " " + song.title));
                }
                service.playbackState = PlaybackStateCompat.STATE_ERROR;
                service.sendBroadcast(service.stateIntent);
                service.updateNotification();
                // Listeners are called from last to first.
                for (int j = service.completionListeners.size() - 1; j >= 0; j--) {
                    service.completionListeners.get(j).onPlaybackChanged();
                }
                // For example, with playOnPrepared set, failures that bring the count to 1 through
                // 5 each move on. The sixth clears playOnPrepared and unregisters the noisy
                // receiver.
                if (service.playOnPrepared && service.failedPrepareCount <= 5) {
                    if (service.lastWasPrevious) {
                        service.previous();
                    } else {
                        service.next();
                    }
                } else {
                    service.playOnPrepared = false;
                    service.unregisterNoisyReceiver();
                }
                service.lastWasPrevious = false;
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }
}
