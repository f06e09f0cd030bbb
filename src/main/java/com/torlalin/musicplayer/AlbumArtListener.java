package com.torlalin.musicplayer;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.a.a.i_2;
import com.torlalin.musicplayer.utils.MediaUtils;

/**
 * A listener for the load of a large album art thumbnail. It sets the artwork for the notification thumbnail.
 */
final class AlbumArtListener implements com.a.a.h.h {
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
    public final boolean a() {
        // The preference defaults to true, so placeholder art loads unless the user turned it off.
        if (service.prefs.getBoolean("album_art_settings_show_default_art_key", true)) {
            // The placeholder request has its own fallback listener. If the placeholder also
            // fails, it ends in the bundled default icon instead of starting another load.
            i_2.b(PlayerService.instance)
                    .a(Integer.valueOf(MediaUtils.pickPlaceholderResource(song.a)))
                    .h()
                    .a(new AlbumArtFallbackListener2(this))
                    .a()
                    .b(512, 512);
        } else { //just load the default, most unobtrusive place holder
            service.notificationBuilder.setLargeIcon(BitmapFactory.decodeResource(
                    PlayerService.instance.getResources(),
                    R.drawable.albumart_mp_unknown_128));
            // No bitmap is kept for a song shown with the default icon.
            service.albumArt = null;
            // Posting again under the same id 1 updates the existing notification with the new
            // icon.
            service.notificationManager.notify(1, service.notificationBuilder.build());
        }

        return false;
    }

    //put the loaded bitmap into the notification and save it to the player service
    @Override
    public final boolean a(Object _bitmap) {
        final Bitmap bitmap = (Bitmap) _bitmap;

        // This assumes the loader delivers a Bitmap; any other type fails the cast.
        service.notificationBuilder.setLargeIcon(bitmap);
        service.albumArt = bitmap;
        service.notificationManager.notify(1, service.notificationBuilder.build());

        return false;
    }
}
