/*
 * Applies a chosen preset to both of PlayerService's equalizers, redraws the band sliders and
 * saves the settings.
 */
package com.torlalin.musicplayer;

import android.view.View;
import android.widget.AdapterView;

final class EqualizerPresetSelectedListener implements android.widget.AdapterView.OnItemSelectedListener {
    final EqualizerActivity activity;

    EqualizerPresetSelectedListener(EqualizerActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onItemSelected(AdapterView parent, View view, int position, long id) {
        short presetCount = activity.playerService.equalizer.getNumberOfPresets();
        // Positions outside the preset range, such as the extra entry selected when a slider is
        // touched, are ignored, so no preset is applied.
        if (position >= presetCount || position < 0) {
            return;
        }
        PlayerService service = activity.playerService;
        short preset = (short) position;
        // The same preset goes to both equalizers, one per player's audio session.
        service.equalizer.usePreset(preset);
        service.secondaryEqualizer.usePreset(preset);
        activity.refreshBands(true);
        activity.playerService.saveEqSettings();
        return;
    }

    @Override
    public final void onNothingSelected(AdapterView parent) {
    }
}
