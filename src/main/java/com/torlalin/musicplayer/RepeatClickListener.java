/*
 * Click listener for the repeat control: when bound, it moves the service's repeat mode from 0 to
 * 1 to 2 and back to 0, sets the matching icon, tints it with the activity's vibrant color, then
 * calls updateRepeatIcon with the new mode.
 */
package com.torlalin.musicplayer;

import android.graphics.PorterDuff;
import android.view.View;

final class RepeatClickListener implements View.OnClickListener {

    final BaseActivity activity;

    RepeatClickListener(final BaseActivity activity) {
        super();
        this.activity = activity;
    }

    // Cycles the repeat mode and updates the button
    @Override
    public final void onClick(View v) {
        if (activity.serviceBound && activity.playerService != null) {

            // It cycles like this:
            // Off --> List --> Current --> Off
            switch (activity.playerService.repeatMode) {
                case 0:
                    activity.playerService.setRepeatMode(1);
                    activity.repeatButton.setImageResource(R.drawable.repeat_on);
                    break;
                case 1:
                    activity.playerService.setRepeatMode(2);
                    activity.repeatButton.setImageResource(R.drawable.repeat_one);
                    break;
                case 2:
                    activity.playerService.setRepeatMode(0);
                    activity.repeatButton.setImageResource(R.drawable.repeat_off);
                    break;
                default:
                    activity.playerService.setRepeatMode(0);
                    activity.repeatButton.setImageResource(R.drawable.repeat_off);
                    break;
            }
            // The tint is applied after the image is set, since setImageResource installs a new
            // drawable.
            activity.repeatButton.getDrawable().setColorFilter(
                    activity.vibrantColor,
                    PorterDuff.Mode.SRC_ATOP);
            activity.updateRepeatIcon(activity.playerService.repeatMode);
        }
    }
}
