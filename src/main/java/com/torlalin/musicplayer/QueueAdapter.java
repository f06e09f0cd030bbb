package com.torlalin.musicplayer;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * Adapter showing the songs of the queue, with the current song highlighted in the accent color.
 */
public final class QueueAdapter extends ArrayAdapter {
    Context context;
    private ArrayList songs;

    //ImageButton click listener for pressing more
    private View.OnClickListener moreClickListener = new QueueMoreClickListener(this);

    public QueueAdapter(final Context  _context, final ArrayList _songs) {
        super(_context, R.layout.list_item_queue, _songs);
        context = _context;
        // The list of Song objects that getView reads by position.
        songs = _songs; //list of song objects
    }

    @Override
    public final View getView(final int position, View convertView, ViewGroup parent) {
        final SongViewHolder holder;
        // Inflated only once per row. Recycled rows reuse their holder.
        if (convertView == null) { //first time the view is getting generated
            final LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.list_item_queue, null);

            //create the view holder for easy access to child view elements, avoiding findViewById
            holder = new SongViewHolder();

            holder.titleView = (TextView) convertView.findViewById(R.id.title);
            holder.artistView = (TextView) convertView.findViewById(R.id.artist);
            holder.moreButton = (ImageButton) convertView.findViewById(R.id.more);
            convertView.setTag(holder);
        } else {
            holder = (SongViewHolder) convertView.getTag(); //recycled view holder
        }

        final Song song = (Song) songs.get(position);
        // A null song keeps the texts the recycled view already shows.
        if (song != null) { //if not empty, set the view details to match the view holder
            holder.artistView.setText(song.artist);
            holder.titleView.setText(song.title);
        }

        //if the service is running and this item is the currently selected item
        if (PlayerService.instance != null &&
                position == PlayerService.instance.getQueueIndex(PlayerService.instance.getCurrentIndex())) {
            // Colors are set in both branches, so a recycled row never keeps the accent color.
            holder.artistView.setTextColor(ContextCompat.getColor(context, R.color.colorAccent));
            holder.titleView.setTextColor(ContextCompat.getColor(context, R.color.colorAccent));
        } else { //set views to normal color
            holder.artistView.setTextColor(ContextCompat.getColor(context, R.color.textColor));
            holder.titleView.setTextColor(ContextCompat.getColor(context, R.color.textColor));
        }

        //the more button gets the song as its tag
        holder.moreButton.setOnClickListener(moreClickListener);
        // The tag is reset on every call, so the more listener always gets this row's song.
        holder.moreButton.setTag(song); //pass in the song

        return convertView; //return the recycled or inflated view
    }
}
