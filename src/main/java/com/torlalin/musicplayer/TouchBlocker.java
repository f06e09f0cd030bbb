package com.torlalin.musicplayer;

import android.view.MotionEvent;
import android.view.View;

final class TouchBlocker implements View.OnTouchListener {

    final BaseActivity activity;

    TouchBlocker(final BaseActivity activity) {
        super();
        this.activity = activity;
    }

    // Consumes every touch so it does not reach the views underneath
    @Override
    public final boolean onTouch(final View v, final MotionEvent event) {
        // Returning true marks every event as handled, so the views underneath never receive
        // touches.
        return true;
    }
}
