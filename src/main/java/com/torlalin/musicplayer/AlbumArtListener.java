package com.torlalin.musicplayer;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.torlalin.musicplayer.utils.MediaUtils;

/**
 * A listener for the load of a large album art thumbnail. It sets the artwork for the notification thumbnail.
 */
final class AlbumArtListener implements RequestListener {
    final PlayerService service;
    final Song song;

    AlbumArtListener(final PlayerService _service, final Song _song) {
        service = _service;
        song = _song;
    }

    /**
     * If the actual art for a song couldn't be retrieved, fall back to the placeholder listener. If the user doesn't want
     * placeholders, just load the default one.
     *
     * @return  always false
     */
    @Override
    public final boolean onException(Exception e, Object model, Target target, boolean isFirstResource) {
        // The preference defaults to true, so placeholder art loads unless the user turned it off.
        if (service.prefs.getBoolean("album_art_settings_show_default_art_key", true)) {
            // The placeholder request has its own fallback listener. If the placeholder also
            // fails, it ends in the bundled default icon instead of starting another load.
            Glide.with(PlayerService.instance)
                    .load(Integer.valueOf(MediaUtils.pickPlaceholderResource(song.albumId)))
                    .asBitmap()
                    .listener(new AlbumArtFallbackListener2(this))
                    .centerCrop()
                    .into(512, 512);
        } else { //just load the default, most unobtrusive place holder
            service.notificationBuilder.setLargeIcon(BitmapFactory.decodeResource(
                    PlayerService.instance.getResources(),
                    R.drawable.albumart_mp_unknown_128));
            // No bitmap is kept for a song shown with the default icon.
            service.albumArt = null;
            // Posting again under the same id 1 updates the existing notification with the new
            // icon.
            service.notificationManager.notify(PlayerService.NOTIFICATION_ID, service.notificationBuilder.build());
        }

        return false;
    }

    //put the loaded bitmap into the notification and save it to the player service
    @Override
    public final boolean onResourceReady(Object _bitmap, Object model, Target target, boolean isFromMemoryCache, boolean isFirstResource) {
        final Bitmap bitmap = (Bitmap) _bitmap;

        // This assumes the loader delivers a Bitmap; any other type fails the cast.
        service.notificationBuilder.setLargeIcon(bitmap);
        service.albumArt = bitmap;
        service.notificationManager.notify(PlayerService.NOTIFICATION_ID, service.notificationBuilder.build());

        return false;
    }
}
