package com.torlalin.musicplayer;

import android.view.View;
import android.widget.AdapterView;

final class EqualizerPresetSelectedListener implements android.widget.AdapterView.OnItemSelectedListener {
    final EqualizerActivity activity;

    EqualizerPresetSelectedListener(EqualizerActivity equalizeractivity) {
        activity = equalizeractivity;
    }

    @Override
    public final void onItemSelected(AdapterView adapterview, View view, int i, long l) {
        short word0;
        word0 = activity.playerService.equalizer.getNumberOfPresets();
        (new StringBuilder("onItemSelected pos=")).append(Integer.toString(i)).append(" presets=").append(word0);
        // Indexes at or past the preset count are not presets, and the band listener selects
        // exactly that index. They are ignored here.
        if (i >= word0 || i < 0) {
            return;
        }
        PlayerService playerservice = activity.playerService;
        short word1 = (short) i;
        // Both equalizers get the same preset, so either player sounds alike after a swap.
        playerservice.equalizer.usePreset(word1);
        playerservice.secondaryEqualizer.usePreset(word1);
        activity.refreshBands(true);
        activity.playerService.saveEqSettings();
        return;
    }

    @Override
    public final void onNothingSelected(AdapterView adapterview) {
    }
}
