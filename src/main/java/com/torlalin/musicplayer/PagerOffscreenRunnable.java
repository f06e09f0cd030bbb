/*
 * Runnable that PagerSetupTask posts one second after setup; it raises the song pager's offscreen
 * page limit to 2.
 */
package com.torlalin.musicplayer;

final class PagerOffscreenRunnable implements Runnable {

    final PagerSetupTask task;

    PagerOffscreenRunnable(final PagerSetupTask task) {
        super();
        this.task = task;
    }

    @Override
    public final void run() {
        task.activity.songsPager.setOffscreenPageLimit(2);
    }
}
