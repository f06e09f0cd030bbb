/*
 * Cursor adapter that fills each album grid cell with the album's title, artist and art, and
 * handles taps on the cells itself. newView inflates a cell, keeps its views in a GridViewHolder
 * tag and sets this adapter as its click listener; bindView reads the row and starts a Glide load
 * of the art; onClick turns the cell's position back into the row id and opens the album screen
 * with a scene transition.
 */
package com.torlalin.musicplayer;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.ActivityOptionsCompat;
import android.support.v4.view.ViewCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CursorAdapter;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.torlalin.musicplayer.utils.MediaUtils;
import com.torlalin.musicplayer.utils.SquareGridImageView;

/**
 * The Albums tab's grid over Albums rows (_ID, ALBUM, ARTIST): art, album and artist. The adapter
 * is also the cells' click listener: a tap opens AlbumSongsActivity for that album, sharing the art
 * as "album_art".
 */
public final class AlbumGridAdapter extends CursorAdapter implements View.OnClickListener {
    private final LayoutInflater inflater;
    /**
     * Kept for onClick, which casts it to an Activity.
     */
    private final Context context;

    public AlbumGridAdapter(Context c) {
        // The cursor starts null until the loader delivers one.
        super(c, null, CursorAdapter.FLAG_REGISTER_CONTENT_OBSERVER);
        inflater = (LayoutInflater) c.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        context = c;
    }

    @Override
    public final void bindView(View view, Context context, Cursor cursor) {
        // Set by newView on every cell this adapter creates.
        GridViewHolder viewHolder = (GridViewHolder) view.getTag();
        // Column indexes are looked up by name on every bind, so the cursor needs the three named
        // columns but not a fixed column order.
        final long albumId = cursor.getLong(cursor.getColumnIndex(MediaStore.Audio.Albums._ID));
        viewHolder.titleView.setText(cursor.getString(cursor.getColumnIndex(MediaStore.Audio.Albums.ALBUM)));
        viewHolder.subtitleView.setText(cursor.getString(cursor.getColumnIndex(MediaStore.Audio.Albums.ARTIST)));
        // A shared element needs a transition name; the clicked cell is mapped to "album_art".
        ViewCompat.setTransitionName(viewHolder.albumArtView, "adapter album_art_");
        // A new into() on a recycled cell replaces the earlier load for that image view, so a
        // scrolled cell does not end up with another album's art.
        Glide.with(context).load(MediaUtils.getAlbumArtUri(albumId)).into(viewHolder.albumArtView);
    }

    @Override
    public final View newView(Context context, Cursor cursor, ViewGroup parent) {
        // Inflated without a parent, so the root layout params in the layout are not applied here.
        final View retView = inflater.inflate(R.layout.list_item_albums, null);
        GridViewHolder viewHolder = new GridViewHolder();
        viewHolder.albumArtView = (SquareGridImageView) retView.findViewById(R.id.album_art);
        viewHolder.titleView = (TextView) retView.findViewById(R.id.album);
        viewHolder.subtitleView = (TextView) retView.findViewById(R.id.artist);
        retView.setTag(viewHolder);
        retView.setOnClickListener(this);
        return retView;
    }

    /**
     * A cell was tapped: its position in the grid gives the album _ID that AlbumSongsActivity
     * reads from the "id" extra.
     */
    @Override
    public final void onClick(View view) {
        // getItemId reads the row's _id, so the intent carries the album id and not the grid
        // position.
        final int position = ((AdapterView) view.getParent()).getPositionForView(view);
        Intent intent = new Intent(context, AlbumSongsActivity.class);
        intent.putExtra("id", getItemId(position));
        final View albumArtView = ((GridViewHolder) view.getTag()).albumArtView;
        // The context must be an Activity.
        ActivityCompat.startActivity((Activity) context, intent,
                ActivityOptionsCompat.makeSceneTransitionAnimation((Activity) context, albumArtView, "album_art").toBundle());
    }
}
