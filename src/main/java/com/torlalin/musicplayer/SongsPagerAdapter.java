/*
 * Supplies one pager page per song of the player service's queue, in queue order. reload copies
 * the queue from PlayerService.instance and records whether it differs from the last copy. After a
 * notifyDataSetChanged, getItemPosition uses that record to make ViewPager drop and recreate every
 * page, but only when the songs changed. Each created page inflates its layout, keeps its views in
 * a ViewHolder tag and starts a Glide load of the album art, whose outcome PageArtListener
 * handles.
 */
package com.torlalin.musicplayer;

import android.app.FragmentManager;
import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.torlalin.musicplayer.dialogs.AlbumArtDialog;
import com.torlalin.musicplayer.utils.MediaUtils;

import java.util.ArrayList;

/**
 * One page per queued song, in the order the queue is shown. Once its art is loaded, a page is
 * tagged with the blurred art (R.string.blured_bitmap) and a light vibrant colour
 * (R.string.vibrant_light); once its load has ended, with or without art, with its song id (Long),
 * so loadArtwork finds no page while its art is still loading; then every listener in activities
 * is told.
 */
final class SongsPagerAdapter extends PagerAdapter implements View.OnClickListener {

    /**
     * Told by notifyArtworkReady in insertion order; a listener added twice is told twice.
     */
    final ArrayList<ArtworkListener> activities = new ArrayList<>();
    final Context context;
    private FragmentManager fragmentManager;
    private ArrayList<Song> songs = new ArrayList<>();
    /**
     * Set by reload when the songs changed, so notifyDataSetChanged rebuilds the pages.
     */
    private boolean songsChanged;
    boolean showDefaultArt;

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
        // Page order follows getQueueIndex, not the stored order of service.songs.
        for (int i = 0; i < service.songs.size(); i++) {
            queue.add((Song) service.songs.get(service.getQueueIndex(i)));
        }
        // Compared with List.equals, so the same songs in the same order count as unchanged even
        // though the list was rebuilt; an empty queue gives no pages.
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
        // All or nothing: once the songs changed, every existing page answers POSITION_NONE and
        // instantiateItem builds fresh ones.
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
        page.setTag(R.string.viewholder, holder);
        // The adapter itself is every cover's click listener, so all pages open the same dialog
        // through whichever FragmentManager is set when the tap happens.
        holder.albumCover.setOnClickListener(this);
        // The library's album art; PageArtListener falls back when there is none.
        Glide.with(context).load(MediaUtils.getAlbumArtUri(song.albumId)).asBitmap()
                .listener(new PageArtListener(this, page, song)).into(holder.albumCover);
        // The page view is itself the key object, which isViewFromObject matches by identity.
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
}
