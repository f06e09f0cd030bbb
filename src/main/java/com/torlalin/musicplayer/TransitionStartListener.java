package com.torlalin.musicplayer;

import android.support.v4.app.ActivityCompat;

/**
 * Both callbacks release the postponed enter transition, so it is not left waiting, and both
 * return false.
 */
final class TransitionStartListener implements com.a.a.h.h {
    final ArtistAlbumSongsActivity activity;

    TransitionStartListener(ArtistAlbumSongsActivity activity) {
        this.activity = activity;
    }

    @Override
    public final boolean a() {
        ActivityCompat.startPostponedEnterTransition(activity);
        return false;
    }

    @Override
    public final boolean a(Object resource) {
        ActivityCompat.startPostponedEnterTransition(activity);
        // Album art is loaded only here, after the transition has been released.
        activity.loadAlbumArt();
        (activity.findViewById(R.id.drawer_layout)).invalidate();
        return false;
    }
}
