/*
 * Cursor adapter for album grid cells. newView inflates a cell and caches its views in an
 * AlbumViewHolder tag. bindView fills those views from the current row, loads the art with Glide
 * and attaches an AlbumClickListener. The constructor looks up the window's status and navigation
 * bar background views once, and each click listener reads them for the shared-element transition.
 */
package com.torlalin.musicplayer;

import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore;
import android.support.v4.view.ViewCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.CursorAdapter;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.torlalin.musicplayer.utils.MediaUtils;
import com.torlalin.musicplayer.utils.SquareGridImageView;

public final class AlbumsAdapter extends CursorAdapter {

    private LayoutInflater inflater;
    /**
     * Either may be null when the decor view holds no such view; AlbumClickListener checks both
     * before use.
     */
    View statusBarBackground;
    View navigationBarBackground;
    private Context context;

    /**
     * c must be an Activity, because its window is read here and the click listeners later cast
     * it.
     */
    public AlbumsAdapter(Context c) {
        // The flag registers a content observer. The cursor starts null, so the grid is empty
        // until one is swapped in.
        super(c, null, CursorAdapter.FLAG_REGISTER_CONTENT_OBSERVER);
        inflater = (LayoutInflater) c.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        Window window = ((Activity) c).getWindow();
        View decor = window.getDecorView();
        statusBarBackground = decor.findViewById(android.R.id.statusBarBackground);
        navigationBarBackground = decor.findViewById(android.R.id.navigationBarBackground);
        context = c;
    }

    @Override
    public final void bindView(View view, Context context, Cursor cursor) {
        AlbumViewHolder viewHolder = (AlbumViewHolder) view.getTag();
        String albumName = cursor.getString(cursor.getColumnIndex(MediaStore.Audio.Albums.ALBUM));
        String artistName = cursor.getString(cursor.getColumnIndex(MediaStore.Audio.Albums.ARTIST));
        // The cursor must carry album_id and artist_id columns; ArtistAlbumsFragment's projection
        // includes both.
        final long albumId = cursor.getLong(cursor.getColumnIndex(MediaStore.Audio.Media.ALBUM_ID));
        final long artistId = cursor.getLong(cursor.getColumnIndex(MediaStore.Audio.Media.ARTIST_ID));

        // Every cell gets the same transition name; the shared-element pair built on click names
        // the tapped view separately.
        ViewCompat.setTransitionName(viewHolder.albumArtView, "adapter album_art_");

        // Art is fetched by album id, center-cropped, and shown without Glide's cross-fade.
        Glide.with(context).load(MediaUtils.getAlbumArtUri(albumId)).centerCrop()
                .dontAnimate().into(viewHolder.albumArtView);
        viewHolder.titleView.setText(albumName);
        viewHolder.artistView.setText(artistName);
        // Tells the activity which view to use for shared element exit transition.
        final SquareGridImageView imageView = viewHolder.albumArtView;
        view.setOnClickListener(new AlbumClickListener(this, albumName, artistName, albumId, artistId, imageView, context));
    }

    @Override
    public final View newView(Context context, Cursor cursor, ViewGroup parent) {

        final View retView = inflater.inflate(R.layout.list_item_albums, null);
        AlbumViewHolder viewHolder = new AlbumViewHolder();
        viewHolder.albumArtView = (SquareGridImageView) retView.findViewById(R.id.album_art);
        viewHolder.titleView = (TextView) retView.findViewById(R.id.album);
        viewHolder.artistView = (TextView) retView.findViewById(R.id.artist);
        retView.setTag(viewHolder);
        return retView;
    }

}
