/*
 * Handles a previous-track broadcast. If PlayerService is running it goes back a track; otherwise
 * it only starts the service, so that press does not go back.
 */
package com.torlalin.musicplayer.BroadcastReceivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.torlalin.musicplayer.PlayerService;

public class PreviousBroadcastReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        if (!PlayerService.isRunning()) {
            context.startService(new Intent(context, PlayerService.class));
        } else {
            PlayerService.instance.previous();
        }
    }
}
