/*
 * Handles a next-track broadcast. If PlayerService is running it skips forward; otherwise it only
 * starts the service, so that press does not skip.
 */
package com.torlalin.musicplayer.BroadcastReceivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.torlalin.musicplayer.PlayerService;

public class NextBroadcastReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        if (!PlayerService.isRunning())
            context.startService(new Intent(context, PlayerService.class));
        else
            PlayerService.instance.next();
    }
}
