/*
 * Adapts the playlists cursor for a list that shows fixed header rows before the playlists. List
 * positions below the header count are headers, drawn from headerItems with the playlist row
 * layout. Later positions are shifted down by the header count and handed to the cursor adapter,
 * whose bound rows are tagged with the playlist id. The reported count is the cursor's rows plus
 * the headers.
 */
package com.torlalin.musicplayer;

import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SimpleCursorAdapter;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * Cursor adapter for the playlists list, with header items shown before the playlists.
 *
 */

public final class PlaylistCursorAdapter extends SimpleCursorAdapter {
    private Context context;
    /**
     * Header titles in display order; its size is the offset between a list position and its
     * cursor row.
     */
    ArrayList headerItems;

    public PlaylistCursorAdapter(final Context _context, final String[] _headers, final int[] _layouts) {
        super(_context, R.layout.list_item_playlists, null, _headers, _layouts, FLAG_REGISTER_CONTENT_OBSERVER);
        context = _context;
        headerItems = new ArrayList();

        headerItems.add(_context.getResources().getString(R.string.recently_added)); //add recently added to the header
    }

    @Override
    public final void bindView(View convertView, Context context, final Cursor cursor) {
        //if it's not a header, tag the view with the playlist id
        if (this.getItemViewType(cursor.getPosition() + headerItems.size()) != 1 ) {
            final long id = cursor.getLong(cursor.getColumnIndex(MediaStore.Audio.Playlists._ID));
            final String value = cursor.getString(cursor.getColumnIndex(MediaStore.Audio.Playlists.NAME));

            // The playlists click listener reads this tag back to choose which playlist to open.
            convertView.setTag(id);
        }

        super.bindView(convertView, context, cursor);
    }

    @Override
    public final int getCount() {
        // For example, five playlists and the one header give six rows.
        return super.getCount() + headerItems.size();
    }

    @Override
    public final int getItemViewType(int position) {
        return position < headerItems.size() ? 1 : 0;
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        //if this is a header item
        if (getItemViewType(position) == 1 ) {
            if (convertView == null) {
                final LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                convertView = inflater.inflate(R.layout.list_item_playlists, null);
            }
            ((TextView) convertView.findViewById(R.id.name)).setText((String) headerItems.get(position));
        } else {
            // With one header, list position 1 maps to cursor row 0.
            convertView = super.getView(position - headerItems.size(), convertView, parent);
        }

        return convertView;
    }
}
