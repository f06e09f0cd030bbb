/*
 * Cursor adapter for song rows. newView inflates a row and keeps its views in a SongViewHolder
 * tag; bindView fills the title and artist and tags the more button with a SongTag for the row's
 * song; onClick reads that tag to show the song menu. One adapter instance is the listener for
 * every more button.
 */
package com.torlalin.musicplayer;

import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CursorAdapter;
import android.widget.ImageButton;
import android.widget.TextView;

/**
 * Song rows (title, artist and a more button) over media cursors keyed by _id, for the album,
 * artist-album, folder and songs lists. Unlike {@link SongCursorAdapter}, which reads audio_id, the
 * song id comes from _id. The adapter is also the more buttons' click listener.
 */
public class SongCursorAdapter2 extends CursorAdapter implements View.OnClickListener {
    /**
     * Package-visible and cast to an Activity in onClick, so it must be one.
     */
    final Context context;
    private final LayoutInflater inflater;

    public SongCursorAdapter2(final Context _context, Cursor _songCursor) {
        // The content observer flag makes the adapter react to changes in the cursor's data.
        super(_context, _songCursor, FLAG_REGISTER_CONTENT_OBSERVER);
        context = _context;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public final void bindView(final View view, final Context context, final Cursor cursor) {
        final SongViewHolder songViewHolder = (SongViewHolder) view.getTag();

        // A new tag is made on every bind, so another row's bind never changes a tag this row
        // already holds.
        final SongTag tag = new SongTag();
        tag.title = cursor.getString(cursor.getColumnIndex(MediaStore.Audio.Media.TITLE));
        tag.artist = cursor.getString(cursor.getColumnIndex(MediaStore.Audio.Media.ARTIST));
        tag.audioId = cursor.getLong(cursor.getColumnIndex(MediaStore.Audio.Media._ID));

        songViewHolder.titleView.setText(tag.title);
        songViewHolder.artistView.setText(tag.artist);
        songViewHolder.moreButton.setOnClickListener(this);
        // Rewritten on every bind, so a recycled row carries its current song.
        songViewHolder.moreButton.setTag(tag);
    }

    @Override
    public final View newView(final Context context, Cursor cursor, ViewGroup parent) {
        // Inflated without a parent, so the row does not take its root layout params from the list
        // here.
        final View view = inflater.inflate(R.layout.list_item_songs, null);
        final SongViewHolder holder = new SongViewHolder();
        holder.titleView = (TextView) view.findViewById(R.id.title);
        holder.artistView = (TextView) view.findViewById(R.id.artist);
        holder.moreButton = (ImageButton) view.findViewById(R.id.more);
        // bindView relies on this holder, so rows must come from newView.
        view.setTag(holder);
        return view;
    }

    /**
     * A more button was clicked: shows the song menu for the song in its tag.
     */
    @Override
    public final void onClick(View view) {
        final SongTag tag = (SongTag) view.getTag();
        SongMoreClickListener.showMenu((Activity) context, tag.audioId, tag.title);
    }
}
