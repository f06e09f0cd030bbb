/*
 * Checkbox listener that turns PlayerService's equalizer on or off and enables or disables the
 * five band sliders and the preset spinner to match. The controls are usable only while the
 * equalizer is on.
 */
package com.torlalin.musicplayer;

import android.widget.CompoundButton;

final class EqualizerEnableListener implements android.widget.CompoundButton.OnCheckedChangeListener {
    final EqualizerActivity activity;

    EqualizerEnableListener(EqualizerActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Both branches do the same steps with opposite values, so a change to one must be
        // mirrored in the other.
        if (isChecked) {
            activity.playerService.setEqualizerEnabled(true);
            activity.bandSlider1.setEnabled(true);
            activity.bandSlider2.setEnabled(true);
            activity.bandSlider3.setEnabled(true);
            activity.bandSlider4.setEnabled(true);
            activity.bandSlider5.setEnabled(true);
            activity.presetsSpinner.setEnabled(true);
            return;
        } else {
            activity.playerService.setEqualizerEnabled(false);
            activity.bandSlider1.setEnabled(false);
            activity.bandSlider2.setEnabled(false);
            activity.bandSlider3.setEnabled(false);
            activity.bandSlider4.setEnabled(false);
            activity.bandSlider5.setEnabled(false);
            activity.presetsSpinner.setEnabled(false);
            return;
        }
    }
}
