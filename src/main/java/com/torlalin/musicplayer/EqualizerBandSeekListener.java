/*
 * Slider listener for the equalizer bands that applies user moves to both of PlayerService's
 * equalizers and saves the settings on release. On touch start it moves the preset spinner to the
 * index just past the last preset, which the preset listener ignores.
 */
package com.torlalin.musicplayer;

import android.widget.SeekBar;

import com.torlalin.musicplayer.utils.VerticalSeekBar;

final class EqualizerBandSeekListener implements android.widget.SeekBar.OnSeekBarChangeListener {
    final EqualizerActivity activity;

    EqualizerBandSeekListener(EqualizerActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        if (fromUser) {
            PlayerService service = activity.playerService;
            short band = ((VerticalSeekBar) seekBar).bandIndex;
            // Progress is an offset from the lowest band level. For example, with a minimum of
            // -1500 and progress 1500, the level is 0.
            short level = (short) (activity.bandLevelRange[0] + progress);
            service.equalizer.setBandLevel(band, level);
            service.secondaryEqualizer.setBandLevel(band, level);
            activity.refreshBandLabels();
        }
    }

    @Override
    public final void onStartTrackingTouch(SeekBar seekBar) {
        activity.presetsSpinner.setSelection(activity.playerService.equalizer.getNumberOfPresets());
    }

    @Override
    public final void onStopTrackingTouch(SeekBar seekBar) {
        activity.playerService.saveEqSettings();
    }
}
