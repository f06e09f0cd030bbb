package com.torlalin.musicplayer;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

/**
 * A click listener designed to open {@link PlaylistActivity}s, or the {@link RecentlyAddedActivity} for the first item.
 */
final class PlaylistsItemClickListener implements AdapterView.OnItemClickListener {
    final PlaylistsFragment fragment;

    PlaylistsItemClickListener(final PlaylistsFragment _fragment) {
        fragment = _fragment;
    }

    @Override
    public final void onItemClick(final AdapterView parent, final View view, final int position, long id) {
        // Position 0 is the recently added header, which has no playlist id tag.
        if (position != 0) {
            final Intent intent = new Intent(fragment.getActivity(), PlaylistActivity.class);
            // The tag is the playlist _ID set in PlaylistCursorAdapter.bindView. A row without a
            // tag would fail to unbox here.
            intent.putExtra("playlistID", (long) view.getTag()); //put the playlist id
            fragment.getActivity().startActivity(intent); //start the activity
        } else {  //recently added was clicked
            final Intent intent = new Intent(fragment.getActivity(), RecentlyAddedActivity.class);
            fragment.getActivity().startActivity(intent); //start the activity
        }
    }
}
