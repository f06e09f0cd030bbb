package com.torlalin.musicplayer;

import android.support.v4.media.session.MediaSessionCompat;

/**
 * Callback class for media session commands from the system and external applications. None of the commands are
 * handled yet.
 */
final class MediaSessionCallback extends MediaSessionCompat.Callback {
    final PlayerService service;

    private MediaSessionCallback(final PlayerService _service) {
        super();
        service = _service;
    }

    /**
     * The byte parameter is unused. It only exposes the private constructor.
     */
    @SuppressWarnings("UnusedDeclaration")
    MediaSessionCallback(final PlayerService _service, final byte i) {
        this(_service);
    }

    /**
     * All overrides are empty, so session commands from the system or other apps are received but
     * change nothing.
     */
    @Override
    public final void onPause() {
    }

    @Override
    public final void onPlay() {
    }

    @Override
    public final void onStop() {
    }

    @Override
    public final void onSkipToNext() {
    }

    @Override
    public final void onSkipToPrevious() {
    }

    @Override
    public final void onSeekTo(long position) {
    }

    @Override
    public final void onSkipToQueueItem(long position) {
    }
}
