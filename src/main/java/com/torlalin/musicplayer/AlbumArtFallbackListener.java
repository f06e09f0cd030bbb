package com.torlalin.musicplayer;

import android.graphics.Bitmap;
import android.support.v4.media.session.PlaybackStateCompat;

/**
 * Handles the placeholder load. If that also yields nothing, the art is cleared rather than tried
 * again.
 */
final class AlbumArtFallbackListener implements com.a.a.h.h {
    final AlbumArtLoadListener parent;

    AlbumArtFallbackListener(AlbumArtLoadListener albumartloadlistener) {
        parent = albumartloadlistener;
    }

    @Override
    public final boolean a() {
        parent.builder.putBitmap("android.media.metadata.ART", null);
        parent.service.mediaSession.setMetadata(parent.builder.build());
        parent.service.mediaSession.setPlaybackState((new PlaybackStateCompat.Builder()).setState(parent.service.playbackState, -1L, 1.0F).build());
        return false;
    }

    /**
     * Same metadata and state update as the success path in AlbumArtLoadListener.
     */
    @Override
    public final boolean a(Object obj) {
        Bitmap bitmap = (Bitmap) obj;
        parent.builder.putBitmap("android.media.metadata.ART", bitmap);
        parent.service.mediaSession.setMetadata(parent.builder.build());
        parent.service.mediaSession.setPlaybackState((new PlaybackStateCompat.Builder()).setState(parent.service.playbackState, -1L, 1.0F).build());
        return false;
    }
}
