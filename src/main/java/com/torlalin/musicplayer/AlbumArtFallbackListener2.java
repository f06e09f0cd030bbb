package com.torlalin.musicplayer;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;

/**
 * A listener for the placeholder art load. If that fails too, the default art is used so we don't loop endlessly.
 */
final class AlbumArtFallbackListener2 implements RequestListener {
    final AlbumArtListener parent;

    AlbumArtFallbackListener2(final AlbumArtListener listener) {
        parent = listener;
    }

    /**
     * The bundled resource needs no further load, so the fallback chain always ends here.
     */
    @Override
    public final boolean onException(Exception e, Object model, Target target, boolean isFirstResource) {
        parent.service.notificationBuilder.setLargeIcon(BitmapFactory.decodeResource(
                PlayerService.instance.getResources(),
                R.drawable.albumart_mp_unknown_128));
        // A null albumArt marks that no loaded art exists for the current song.
        parent.service.albumArt = null;
        parent.service.notificationManager.notify(PlayerService.NOTIFICATION_ID, parent.service.notificationBuilder.build());

        return false;
    }

    /**
     * Put the loaded bitmap into the notification and save it to the player service
     *
     * @param _bitmap   the loaded bitmap
     * @return          always false
     */
    @Override
    public final boolean onResourceReady(Object _bitmap, Object model, Target target, boolean isFromMemoryCache, boolean isFirstResource) {
        final Bitmap bitmap = (Bitmap) _bitmap;

        // Same handling as AlbumArtListener: the notification icon and the saved art are kept in
        // step.
        parent.service.notificationBuilder.setLargeIcon(bitmap);
        parent.service.albumArt = bitmap;
        parent.service.notificationManager.notify(PlayerService.NOTIFICATION_ID, parent.service.notificationBuilder.build());

        return false;
    }
}
