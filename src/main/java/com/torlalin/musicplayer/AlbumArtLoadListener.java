/*
 * Glide request listener for the current song's art that finishes filling a
 * MediaMetadataCompat.Builder and republishes metadata and playback state to PlayerService's media
 * session. Depending on a preference, a failure either clears the art at once or starts a second
 * load of a placeholder drawable. AlbumArtFallbackListener reports that second result through this
 * object's service and builder.
 */
package com.torlalin.musicplayer;

import android.graphics.Bitmap;
import android.support.v4.media.MediaMetadataCompat;
import android.support.v4.media.session.PlaybackStateCompat;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.torlalin.musicplayer.utils.MediaUtils;

/**
 * Pushes the song's art, or no art, into the media session. onResourceReady receives the Bitmap,
 * and onException is the path without one.
 */
final class AlbumArtLoadListener implements RequestListener {
    final PlayerService service;
    final Song song;
    final MediaMetadataCompat.Builder builder;

    AlbumArtLoadListener(PlayerService service, Song song, MediaMetadataCompat.Builder builder) {
        this.service = service;
        this.song = song;
        this.builder = builder;
    }

    @Override
    public final boolean onException(Exception e, Object model, Target target, boolean isFirstResource) {
        // The preference defaults to true when unset, so the placeholder path is taken unless the
        // user turned it off.
        if (service.prefs.getBoolean("album_art_settings_show_default_art_key", true)) {
            // The placeholder resource is picked from the song's album id and loaded as an 800 by
            // 480 bitmap. The fallback listener writes into this same builder, so the other
            // metadata fields already put into it stay.
            Glide.with(PlayerService.instance).load(Integer.valueOf(MediaUtils.pickPlaceholderResource(song.albumId))).asBitmap().listener(new AlbumArtFallbackListener(this)).into(800, 480);
            return false;
        } else {
            builder.putBitmap("android.media.metadata.ART", null);
            service.mediaSession.setMetadata(builder.build());
            // The position is unknown and speed is 1.0. The state is sent again along with the
            // new metadata.
            service.mediaSession.setPlaybackState((new PlaybackStateCompat.Builder()).setState(service.playbackState, PlaybackStateCompat.PLAYBACK_POSITION_UNKNOWN, 1.0F).build());
            return false;
        }
    }

    @Override
    public final boolean onResourceReady(Object resource, Object model, Target target, boolean isFromMemoryCache, boolean isFirstResource) {
        Bitmap bitmap = (Bitmap) resource;
        builder.putBitmap("android.media.metadata.ART", bitmap);
        service.mediaSession.setMetadata(builder.build());
        service.mediaSession.setPlaybackState((new PlaybackStateCompat.Builder()).setState(service.playbackState, PlaybackStateCompat.PLAYBACK_POSITION_UNKNOWN, 1.0F).build());
        return false;
    }
}
