/*
 * Opens the player screen from a broadcast and tells PlayerService to show the player. A stopped
 * service is started with a setOpenPlayer extra; a running one gets openPlayerFlag set directly.
 */
package com.torlalin.musicplayer.BroadcastReceivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.torlalin.musicplayer.MainActivity;
import com.torlalin.musicplayer.PlayerService;

public class OpenPlayerReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        if (!PlayerService.isRunning()) {
            Intent playerServiceIntent = new Intent(context, PlayerService.class);
            playerServiceIntent.putExtra("setOpenPlayer", true);
            context.startService(playerServiceIntent);
        } else {
            PlayerService.instance.openPlayerFlag = true;
        }
        Intent i = new Intent(context.getApplicationContext(), MainActivity.class);
        // NEW_TASK is required when starting an activity from a non-activity context. SINGLE_TOP
        // and REORDER_TO_FRONT bring an existing MainActivity forward instead of stacking another.
        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        i.addCategory(Intent.CATEGORY_LAUNCHER);
        i.setAction(Intent.ACTION_MAIN);
        context.getApplicationContext().startActivity(i);
    }
}
