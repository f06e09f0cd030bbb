package com.torlalin.musicplayer;

import com.mobeta.android.dslv.DragSortListView;

/**
 * A listener designed to handle removals of items in the queue. If the item being removed is the currently playing
 * one, the service will skip to the next one (or the previous one if it is the last one). If the item isn't the current
 * index, it re-assigns the index in the list of playing items so that the queue will still match what it was before.
 */
final class QueueRemoveListener implements DragSortListView.RemoveListener {
    final QueueActivity activity;

    QueueRemoveListener(final QueueActivity _activity) {
        activity = _activity;
    }

    /**
     * position is a queue index. Nothing happens while the activity isn't bound to the service.
     */
    @Override
    public final void remove(final int position) {
        if (activity.playerService != null && activity.serviceBound) {
            final PlayerService service = activity.playerService;

            //range check, if position is in bounds of the song list
            if (position >= 0 && position < service.songs.size()) {
                //if we're removing the only item
                if (service.songs.size() == 1 && position == service.currentIndex) {
                    // Removing the only and current song empties the queue. currentIndex -1 then
                    // marks that nothing is selected, and the players are released.
                    service.songs.remove(position);

                    //notify all listeners of queue changes
                    for (int j = service.trackChangeListeners.size() - 1; j >= 0; j--) {
                        service.trackChangeListeners.get(j).onQueueChanged();
                    }

                    if (service.shuffleEnabled) {
                        // Passing an Integer removes the entry by value, not by index.
                        service.shuffleList.remove(Integer.valueOf(position)); //remove the index from the shuffle list
                        service.shufflePosition = 0;
                    }

                    service.currentIndex = -1;
                    service.releasePlayers();
                } else { //more complex correction of position and shuffle list coordinates
                    // The playing song is switched before removal, while indexes still refer to
                    // the unchanged list.
                    if (position == service.currentIndex) { // if removing currently playing item, play something else
                        if (service.shuffleEnabled) {
                            // At the end of the shuffle order this steps back instead of forward.
                            if (service.shufflePosition == (service.shuffleList.size() - 1)) { //if we're at the end
                                service.previous();
                            } else {
                                service.next();
                            }
                        } else {
                            // When the last queue item is playing, the previous song takes over.
                            if (service.currentIndex == (service.songs.size() - 1)) { //last index
                                service.previous();
                            } else {
                                service.next();
                            }
                        }
                    }

                    //remove the current song from the songs list, then adjust saved list and shuffle list pointers
                    service.songs.remove(position);

                    if (service.shuffleEnabled) { //modify the shuffle list to drop the removed song's index
                        //its entry goes, and the indexes after it move up one as the songs do
                        final int shuffledPosition = service.shuffleList.indexOf(position);
                        service.shuffleList.remove(shuffledPosition);
                        for (int i = 0; i < service.shuffleList.size(); i++) {
                            final int index = (Integer) service.shuffleList.get(i);
                            if (index > position) service.shuffleList.set(i, index - 1);
                        }

                        //if pushed out an item earlier than the current shuffle position, we have to adjust the position
                        if (shuffledPosition < service.shufflePosition) {
                            service.shufflePosition--;
                        }
                    }

                    // For example, if the current song is at 3 and item 1 is removed, the current
                    // song moves to 2.
                    if (position < service.currentIndex) { //we need to adjust the current position if item removed before it
                        service.currentIndex --;
                    }

                    //notify all listeners of queue changes
                    for (int j = service.trackChangeListeners.size() - 1; j >= 0; j--) {
                        service.trackChangeListeners.get(j).onQueueChanged();
                    }
                }

                //save the shuffle list and its position in shuffle mode
                if (service.shuffleEnabled) {
                    // Shuffle state is saved in both branches so the stored order matches the
                    // edited queue.
                    service.saveShuffledIds(service.shuffleList);
                    service.saveShufflePosition();
                }

                // Rewrites the whole stored queue from the edited list.
                new SaveQueueTask(service).execute(service.songs);
                service.saveListPosition();
            }
        }
    }
}
