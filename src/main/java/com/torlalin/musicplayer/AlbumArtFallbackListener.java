/*
 * Handles the result of the placeholder-art load that AlbumArtLoadListener starts when the song's
 * own art fails. It writes into the parent's metadata builder, so the art key holds either the
 * placeholder bitmap or null. It then republishes the metadata and the parent service's playback
 * state so the media session shows the change.
 */
package com.torlalin.musicplayer;

import android.graphics.Bitmap;
import android.support.v4.media.session.PlaybackStateCompat;

import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;

final class AlbumArtFallbackListener implements RequestListener {
    final AlbumArtLoadListener parent;

    AlbumArtFallbackListener(AlbumArtLoadListener listener) {
        parent = listener;
    }

    @Override
    public final boolean onException(Exception e, Object model, Target target, boolean isFirstResource) {
        parent.builder.putBitmap("android.media.metadata.ART", null);
        parent.service.mediaSession.setMetadata(parent.builder.build());
        parent.service.mediaSession.setPlaybackState((new PlaybackStateCompat.Builder()).setState(parent.service.playbackState, PlaybackStateCompat.PLAYBACK_POSITION_UNKNOWN, 1.0F).build());
        // Returning false leaves Glide to also notify the target in its usual way.
        return false;
    }

    @Override
    public final boolean onResourceReady(Object resource, Object model, Target target, boolean isFromMemoryCache, boolean isFirstResource) {
        Bitmap bitmap = (Bitmap) resource;
        parent.builder.putBitmap("android.media.metadata.ART", bitmap);
        parent.service.mediaSession.setMetadata(parent.builder.build());
        parent.service.mediaSession.setPlaybackState((new PlaybackStateCompat.Builder()).setState(parent.service.playbackState, PlaybackStateCompat.PLAYBACK_POSITION_UNKNOWN, 1.0F).build());
        return false;
    }
}
