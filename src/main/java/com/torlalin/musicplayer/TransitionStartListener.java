/*
 * Glide listener that resumes the activity's postponed enter transition once the image load ends,
 * whether it succeeded or failed.
 */
package com.torlalin.musicplayer;

import android.support.v4.app.ActivityCompat;

import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;

final class TransitionStartListener implements RequestListener {
    final BaseActivity activity;

    TransitionStartListener(BaseActivity activity) {
        this.activity = activity;
    }

    @Override
    public final boolean onException(Exception e, Object model, Target target, boolean isFirstResource) {
        ActivityCompat.startPostponedEnterTransition(activity);
        // Returning false lets Glide go on handling the target as usual.
        return false;
    }

    @Override
    public final boolean onResourceReady(Object resource, Object model, Target target, boolean isFromMemoryCache, boolean isFirstResource) {
        ActivityCompat.startPostponedEnterTransition(activity);
        // On success, the artwork is also reloaded and the drawer layout redrawn.
        activity.loadArtwork();
        activity.findViewById(R.id.drawer_layout).invalidate();
        return false;
    }
}
