/*
 * Glide listener for one song pager page that tries art sources in turn and, on success, stores a
 * blurred copy and an accent colour on the page. A failed load steps from the library Uri to the
 * fetched cover file and then to a placeholder resource, each retry reusing this listener; a
 * success or the last failure tags the page with the song id and tells the adapter the artwork is
 * ready.
 */
package com.torlalin.musicplayer;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.support.v7.graphics.Palette;
import android.view.View;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.torlalin.musicplayer.utils.MediaUtils;
import com.torlalin.musicplayer.utils.StackBlur;

import java.io.File;

/**
 * Tags a song pager page with what its loaded art gives, or shows the placeholder when the library
 * has no art and default art is on.
 */
final class PageArtListener implements RequestListener {
    final SongsPagerAdapter adapter;
    final View page;
    final Song song;

    PageArtListener(SongsPagerAdapter adapter, View page, Song song) {
        this.adapter = adapter;
        this.page = page;
        this.song = song;
    }

    @Override
    public final boolean onException(Exception e, Object model, Target target, boolean isFirstResource) {
        ViewHolder holder = (ViewHolder) page.getTag(R.string.viewholder);
        // Next comes a cover that AlbumTrackTasks or AlbumTasks fetched for the album.
        File cover = new File(MediaUtils.getCoverFilePath(song.artist, song.album));
        // Only a failed Uri load tries the file. If the file load fails too, the model is a File,
        // so the placeholder step below runs next.
        if (model instanceof Uri && cover.exists()) {
            Glide.with(adapter.context).load(cover).asBitmap().listener(this).into(holder.albumCover);
            // True tells Glide the failure is handled, so the target does not get its error
            // drawable.
            return true;
        }
        // The placeholder is loaded only once: a failed placeholder (an Integer model) ends here.
        if (adapter.showDefaultArt && !(model instanceof Integer)) {
            Glide.with(adapter.context).load(MediaUtils.pickPlaceholderResource(song.albumId)).asBitmap()
                    .listener(this).into(holder.albumCover);
            return true;
        }
        // A page without art is ready too: the activities return to the plain background.
        page.setTag(song.id);
        adapter.notifyArtworkReady();
        return false;
    }

    @Override
    public final boolean onResourceReady(Object resource, Object model, Target target, boolean isFromMemoryCache, boolean isFirstResource) {
        final Bitmap bitmap = (Bitmap) resource;
        ViewHolder holder = (ViewHolder) page.getTag(R.string.viewholder);
        holder.albumInnerCover.setImageBitmap(bitmap);
        // StackBlur blurs in place, so it gets a mutable copy.
        page.setTag(R.string.blured_bitmap, StackBlur.blur(bitmap.copy(Bitmap.Config.ARGB_8888, true)));
        // White is used when the palette finds no light vibrant swatch.
        page.setTag(R.string.vibrant_light, Palette.from(bitmap).generate().getLightVibrantColor(Color.WHITE));
        page.setTag(song.id);
        adapter.notifyArtworkReady();
        return false;
    }
}
