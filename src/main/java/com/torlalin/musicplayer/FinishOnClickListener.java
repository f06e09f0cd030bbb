/*
 * Click listener that closes the AlbumSongsActivity it was built with on each click.
 */
package com.torlalin.musicplayer;

import android.view.View;

final class FinishOnClickListener implements android.view.View.OnClickListener {
    final AlbumSongsActivity activity;

    FinishOnClickListener(AlbumSongsActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        activity.finish();
    }
}
