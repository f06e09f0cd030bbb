/*
 * Click listener that, when bound, flips the service's shuffle flag, saves it under the shuffle
 * preference key, and reshuffles if shuffle was turned on. It then notifies the metadata listeners
 * and updates the button's selected state.
 */
package com.torlalin.musicplayer;

import android.preference.PreferenceManager;
import android.view.View;

final class ShuffleClickListener implements View.OnClickListener {

    final BaseActivity activity;

    ShuffleClickListener(final BaseActivity activity) {
        super();
        this.activity = activity;
    }

    // Toggles shuffle, saves the setting and reshuffles when enabled
    @Override
    public final void onClick(View v) {
        if (activity.serviceBound && activity.playerService != null) {
            PlayerService serv = activity.playerService;

            serv.shuffleEnabled = !activity.playerService.isShuffleEnabled();

            // Preferences are loaded lazily from the service's default store if they are not
            // already set.
            if (serv.prefs == null) {
                serv.prefs = PreferenceManager.getDefaultSharedPreferences(serv);
            }
            serv.prefs.edit().putBoolean("shuffle", serv.shuffleEnabled).apply();

            if (serv.shuffleEnabled) {
                serv.reshuffle();
            }
            // Listeners are visited from the end, so one that removes itself during its callback
            // does not shift those still to be visited.
            for (int i = serv.metadataChangeListeners.size() - 1; i >= 0; i--) {
                serv.metadataChangeListeners.get(i).onMetadataChanged();
            }

            activity.shuffleButton.setSelected(activity.playerService.isShuffleEnabled());
        }
    }
}
