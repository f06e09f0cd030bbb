package com.torlalin.musicplayer;

import android.support.v4.media.session.MediaSessionCompat;

/**
 * Callback class for media session commands from the system and external applications. Each command does what the
 * app's own control for it does.
 */
final class MediaSessionCallback extends MediaSessionCompat.Callback {
    final PlayerService service;

    MediaSessionCallback(final PlayerService _service) {
        super();
        service = _service;
    }

    // Pause keeps the notification, as its Pause action does; stop removes it.
    @Override
    public final void onPause() {
        service.pause(false);
    }

    @Override
    public final void onPlay() {
        service.play();
    }

    @Override
    public final void onStop() {
        service.pause(true);
    }

    @Override
    public final void onSkipToNext() {
        service.next();
    }

    @Override
    public final void onSkipToPrevious() {
        service.previous();
    }

    // As the seek bar does when dragging ends.
    @Override
    public final void onSeekTo(long position) {
        service.seekTo((int) position);
    }

    // Plays the queue item at this index, as a tap on a queue row does.
    @Override
    public final void onSkipToQueueItem(long position) {
        QueueItemClickListener.playQueueItem(service, (int) position);
    }
}
