package com.torlalin.musicplayer;

import android.content.Context;
import android.database.Cursor;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CursorAdapter;
import android.widget.ImageButton;
import android.widget.SectionIndexer;
import android.widget.TextView;

/**
 * An extension of the CursorAdapter which takes in a custom layout containing 2 TextViews and 1 ImageButton.
 *
 * This also implements SectionIndexer, which extends the listview's ability to display a section letter bubble with which
 * we can jump sections of the list with
 */
public final class SongCursorAdapter extends CursorAdapter implements SectionIndexer {
    //maps showing which positions are at which sections, so user can skip alphabetically
    private SparseIntArray sectionPositions;
    /**
     * While these are unset, the section methods below return 0 and getSections returns null.
     */
    private SparseIntArray sectionIndexes;
    private String[] sectionTitles;
    Context context;
    private LayoutInflater inflater;

    private long selectedId = -1;

    //one shared listener for all more buttons
    private View.OnClickListener moreClickListener = new SongMoreClickListener(this);

    public SongCursorAdapter(final Context _context, Cursor _songCursor) {
        // The content observer makes changes to the cursor's data refresh the list.
        super(_context, _songCursor, FLAG_REGISTER_CONTENT_OBSERVER);
        context = _context;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    /**
     * Grab the info for the view from the database using proper indexes, then bind it to the view
     *
     * @param view          An ImageButton, 2 TextViews
     * @param context       Context to use when creating the new view
     * @param cursor        A cursor pointing to the current item
     */
    @Override
    public final void bindView(final View view, final Context context, final Cursor cursor) {
        // The holder is attached in newView, so every view bound here must come from newView.
        final SongViewHolder songViewHolder = (SongViewHolder) view.getTag();

        //add song info to holder and tag the more button with it
        final String titleString = cursor.getString(cursor.getColumnIndex("title"));
        final String artistString = cursor.getString(cursor.getColumnIndex("artist"));

        songViewHolder.titleView.setText(titleString);
        songViewHolder.artistView.setText(artistString);

        songViewHolder.moreButton.setOnClickListener(moreClickListener);

        final SongTag tag = new SongTag();
        tag.artist = artistString;
        tag.title = titleString;
        // The cursor must include title, artist and audio_id columns.
        tag.audioId = cursor.getLong(cursor.getColumnIndex("audio_id"));

        // The tag is rewritten on every bind, so a recycled row always carries its current song
        // for the more listener.
        songViewHolder.moreButton.setTag(tag);
    }

    @Override
    public final int getPositionForSection(int section) {
        // SparseIntArray.get also returns 0 for a section that has no entry.
        return sectionPositions != null ? sectionPositions.get(section) : 0;
    }

    @Override
    public final int getSectionForPosition(int position) {
        // Unknown positions map to section 0.
        return sectionIndexes != null ?  sectionIndexes.get(position) : 0;
    }

    /**
     * Just return the section titles from the array
     *
     * @return              array of section titles
     */
    @Override
    public final Object[] getSections() {
        return sectionTitles != null ? sectionTitles : null;
    }

    /**
     * Inflates the layout for a new item and sets a holder for its views as the tag
     *
     * @param context       Context to use when creating the new view
     * @param cursor        a cursor pointing to the current item
     * @param parent        The ListView
     * @return              a view which displays song info
     */
    @Override
    public final View newView(final Context context, Cursor cursor, ViewGroup parent) {
        //inflate a new layout to fill the list item
        final View view = inflater.inflate(R.layout.list_item_songs, null);

        //create a holder with views specifically designated for the object at the current position
        final SongViewHolder holder = new SongViewHolder();

        // Looked up once per inflated view. bindView then reads these from the holder.
        holder.titleView = (TextView) view.findViewById(R.id.title);
        holder.artistView = (TextView) view.findViewById(R.id.artist);
        holder.moreButton = (ImageButton) view.findViewById(R.id.more);

        // The holder tag lets bindView skip findViewById on recycled rows.
        view.setTag(holder);

        return view;
    }
}
