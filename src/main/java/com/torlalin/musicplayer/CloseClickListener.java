/*
 * Click handler that finishes the activity it was given, whatever view was clicked.
 */
package com.torlalin.musicplayer;

import android.view.View;

final class CloseClickListener implements View.OnClickListener {
    final BaseActivity activity;

    CloseClickListener(BaseActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        activity.finish();
    }
}
