package com.torlalin.musicplayer;

import android.view.View;
import android.widget.AdapterView;

/**
 * A click listener designed to start songs on click from the QueueActivity view. It plays the song at the clicked
 * position of the queue.
 */
final class QueueItemClickListener implements AdapterView.OnItemClickListener {
    final QueueActivity activity;

    QueueItemClickListener(final QueueActivity _activity) {
        activity = _activity;
    }

    @Override
    public final void onItemClick(AdapterView parent, final View view, int position, long id) {
        if (PlayerService.isRunning()) {
            playQueueItem(PlayerService.instance, position);

            // Marks the clicked row as the playing one in the list.
            activity.listView.setItemChecked(position, true);
        }
    }

    /** Plays the song at this queue index; the media session's skip to queue item comes here too. */
    static void playQueueItem(final PlayerService service, int position) {
        // shuffleList holds queue indexes. position is boxed, so indexOf searches by value and
        // gives -1 when it is absent.
        if (service.shuffleEnabled) {
            service.shufflePosition = service.shuffleList.indexOf(position);
            service.saveShufflePosition();
        }

        service.currentIndex = position;
        // The new index and a start position of 0 are saved before preparing, so they persist
        // even if playback fails.
        service.saveListPosition();

        //we always resume from position 0
        service.savePosition(0);
        // Playback starts automatically once preparation finishes.
        service.playOnPrepared = true;
        service.prepareCurrentSong();
    }
}
