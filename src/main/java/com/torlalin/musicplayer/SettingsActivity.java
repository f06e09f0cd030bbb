/*
 * Preference screen that inflates R.xml.preferences; the preference items read and write their own
 * values, so the activity holds no other logic.
 */
package com.torlalin.musicplayer;

import android.os.Bundle;
import android.preference.PreferenceActivity;

/**
 * The settings screen: "show default art" (album_art_settings_show_default_art_key) and "merge
 * albums" (albums_settings_merge_albums_key) from R.xml.preferences. The screens that read them
 * pick up a change through the default SharedPreferences.
 */
public class SettingsActivity extends PreferenceActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addPreferencesFromResource(R.xml.preferences);
    }
}
