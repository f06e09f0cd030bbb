/*
 * Shared element callback for the album songs screen that maps the transition name to the
 * activity's album art view before the default mapping runs.
 */
package com.torlalin.musicplayer;

import android.support.v4.app.SharedElementCallback;

import java.util.List;
import java.util.Map;

final class AlbumSharedElementCallback extends SharedElementCallback {
    /**
     * albumArt is read when the mapping happens, so it must be set by then.
     */
    final AlbumSongsActivity activity;

    AlbumSharedElementCallback(AlbumSongsActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public final void onMapSharedElements(List names, Map sharedElements) {
        // Binds "album_art", the name AlbumGridAdapter uses, to the activity's album art view.
        sharedElements.put("album_art", activity.albumArt);
        super.onMapSharedElements(names, sharedElements);
    }
}
