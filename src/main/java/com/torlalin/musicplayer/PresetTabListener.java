/*
 * Pager listener that turns a user swipe into a song change. A page selected during a drag becomes
 * PlayerService's current queue entry, which is saved and prepared.
 */
package com.torlalin.musicplayer;

import android.support.v4.view.ViewPager;

final class PresetTabListener implements PresetListener {
    final BaseActivity activity;

    PresetTabListener(BaseActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onPageSelected(int position) {
        // Only acts while the user is swiping and the service is bound.
        if (activity.userSwiping && activity.serviceBound && activity.playerService != null) {
            PlayerService service = activity.playerService;
            // The page position is mapped to a queue index. With shuffle on, the shuffle position
            // moves to where that index sits in the shuffle list, or to -1 if it is not there.
            int queueIndex = activity.playerService.getQueueIndex(position);
            if (service.shuffleEnabled) {
                service.shufflePosition = service.shuffleList.indexOf(Integer.valueOf(queueIndex));
                service.saveShufflePosition();
            }
            service.currentIndex = queueIndex;
            service.saveListPosition();
            service.savePosition(0);
            service.prepareCurrentSong();
        }
        // The flag is cleared after every selection, so page changes not started by a drag do
        // nothing.
        activity.userSwiping = false;
        BaseActivity.refreshPager(activity);
    }

    @Override
    public final void onStateChanged(int state) {
        // Dragging sets the flag and idle clears it. Any other state leaves it unchanged.
        if (state == ViewPager.SCROLL_STATE_DRAGGING) {
            activity.userSwiping = true;
        }
        if (state == ViewPager.SCROLL_STATE_IDLE) {
            activity.userSwiping = false;
        }
    }
}
