package com.torlalin.musicplayer;

import android.app.FragmentManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.support.v4.view.PagerAdapter;
import android.support.v7.graphics.Palette;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.torlalin.musicplayer.dialogs.AlbumArtDialog;
import com.torlalin.musicplayer.utils.MediaUtils;
import com.torlalin.musicplayer.utils.StackBlur;

import java.io.File;
import java.util.ArrayList;

/**
 * One page per queued song, in the order the queue is shown. A page is tagged with its song id
 * (Long) and, once its art is loaded, with the blurred art (R.string.blured_bitmap) and a light
 * vibrant colour (R.string.vibrant_light); then every listener in activities is told.
 */
final class SongsPagerAdapter extends PagerAdapter implements View.OnClickListener {

    final ArrayList<ArtworkListener> activities = new ArrayList<>();
    private final Context context;
    private FragmentManager fragmentManager;
    private ArrayList<Song> songs = new ArrayList<>();
    /**
     * Set by reload when the songs changed, so notifyDataSetChanged rebuilds the pages.
     */
    private boolean songsChanged;
    private boolean showDefaultArt;

    SongsPagerAdapter(Context context, FragmentManager fragmentManager) {
        this.context = context;
        this.fragmentManager = fragmentManager;
    }

    /**
     * Rebuilds the page list from the service's queue: page i is the song at getQueueIndex(i).
     */
    final void reload() {
        PlayerService service = PlayerService.instance;
        ArrayList<Song> queue = new ArrayList<>();
        for (int i = 0; i < service.songs.size(); i++) {
            queue.add((Song) service.songs.get(service.getQueueIndex(i)));
        }
        songsChanged = !queue.equals(songs);
        songs = queue;
    }

    /**
     * Applies to pages created from now on.
     */
    final void setShowDefaultArt(boolean showDefaultArt) {
        this.showDefaultArt = showDefaultArt;
    }

    final void setFragmentManager(FragmentManager fragmentManager) {
        this.fragmentManager = fragmentManager;
    }

    @Override
    public int getCount() {
        return songs.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public int getItemPosition(Object object) {
        return songsChanged ? POSITION_NONE : POSITION_UNCHANGED;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        Song song = songs.get(position);
        View page = LayoutInflater.from(context).inflate(R.layout.songs_pager_item, container, false);
        ViewHolder holder = new ViewHolder();
        holder.albumCover = (ImageView) page.findViewById(R.id.album_cover);
        holder.albumDisc = (ImageView) page.findViewById(R.id.album_disc);
        holder.albumInnerCover = (ImageView) page.findViewById(R.id.album_inner_cover);
        page.setTag(song.id);
        page.setTag(R.string.viewholder, holder);
        holder.albumCover.setOnClickListener(this);
        // The library's album art; ArtListener falls back when there is none.
        Glide.with(context).load(MediaUtils.getAlbumArtUri(song.albumId)).asBitmap()
                .listener(new ArtListener(page, song)).into(holder.albumCover);
        container.addView(page);
        return page;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    /**
     * The album art of a page opens the album art dialog.
     */
    @Override
    public void onClick(View view) {
        AlbumArtDialog.newInstance().show(fragmentManager, "album_art");
    }

    final void notifyArtworkReady() {
        for (ArtworkListener activity : activities) {
            activity.onArtworkReady();
        }
    }

    /**
     * Tags a page with what its loaded art gives, or shows the placeholder when the library has
     * no art and default art is on.
     */
    private final class ArtListener implements RequestListener<Object, Bitmap> {
        final View page;
        final Song song;

        ArtListener(View page, Song song) {
            this.page = page;
            this.song = song;
        }

        @Override
        public boolean onException(Exception e, Object model, Target<Bitmap> target, boolean isFirstResource) {
            ViewHolder holder = (ViewHolder) page.getTag(R.string.viewholder);
            // Next comes a cover that AlbumTrackTasks or AlbumTasks fetched for the album.
            File cover = new File(MediaUtils.getCoverFilePath(song.artist, song.album));
            if (model instanceof Uri && cover.exists()) {
                Glide.with(context).load(cover).asBitmap().listener(this).into(holder.albumCover);
                return true;
            }
            // The placeholder is loaded only once: a failed placeholder (an Integer model) ends here.
            if (showDefaultArt && !(model instanceof Integer)) {
                Glide.with(context).load(MediaUtils.pickPlaceholderResource(song.albumId)).asBitmap()
                        .listener(this).into(holder.albumCover);
                return true;
            }
            // A page without art is ready too: the activities return to the plain background.
            notifyArtworkReady();
            return false;
        }

        @Override
        public boolean onResourceReady(Bitmap bitmap, Object model, Target<Bitmap> target, boolean isFromMemoryCache, boolean isFirstResource) {
            ViewHolder holder = (ViewHolder) page.getTag(R.string.viewholder);
            holder.albumInnerCover.setImageBitmap(bitmap);
            // StackBlur blurs in place, so it gets a mutable copy.
            page.setTag(R.string.blured_bitmap, StackBlur.blur(bitmap.copy(Bitmap.Config.ARGB_8888, true)));
            page.setTag(R.string.vibrant_light, Palette.from(bitmap).generate().getLightVibrantColor(Color.WHITE));
            notifyArtworkReady();
            return false;
        }
    }
}
