package com.torlalin.musicplayer;

import com.mobeta.android.dslv.DragSortListView;

/**
 * A listener that handles movements of items in the queue. If the current index is moved, we have to correct it
 * as we don't want the player to jump songs at all, and either everything above it has to be tweaked, or everything below it.
 */
final class QueueMoveListener implements DragSortListView.DropListener {
    final QueueActivity activity;

    QueueMoveListener(final QueueActivity _activity) {
        activity = _activity;
    }

    @Override
    public final void drop(int from, int to) {
        // A drop onto the same position changes nothing.
        if (from != to && activity.playerService != null && activity.serviceBound) {
            final PlayerService service = activity.playerService;

            if (from != to) {
                //modify the current song pointer to not lose the now playing status
                if (service.currentIndex == from) { //if moving the currently playing
                    service.currentIndex = to;
                } else if (service.currentIndex > from && service.currentIndex <= to) { //moved stuff above current
                    service.currentIndex--;
                } else if (service.currentIndex < from && service.currentIndex >= to) { //moved stuff below current
                    service.currentIndex++;
                }
                // In shuffle mode the shuffle list holds queue indexes too; each follows the move as
                // the current index does, so the shuffle order keeps pointing at the same songs.
                for (int i = 0; service.shuffleEnabled && i < service.shuffleList.size(); i++) {
                    final int index = (Integer) service.shuffleList.get(i);
                    service.shuffleList.set(i, index == from ? to : index > from && index <= to ? index - 1
                            : index < from && index >= to ? index + 1 : index);
                }

                //adjust the list coordinates to match the ones specified by the drag n dropped view
                final Song songToMove = (Song) service.songs.get(from);
                // to is applied to the list after removal, which matches the final position of the
                // dragged row.
                service.songs.remove(from);
                service.songs.add(to, songToMove);

                //notify all listeners of queue changes
                for (int j = service.trackChangeListeners.size() - 1; j >= 0; j--) {
                    service.trackChangeListeners.get(j).onQueueChanged();
                }

                //save both the list and its position
                new SaveQueueTask(service).execute(service.songs);
                if (service.shuffleEnabled) service.saveShuffledIds(service.shuffleList);
                service.saveListPosition();
            }
        }
    }
}
