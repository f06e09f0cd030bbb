/*
 * Toggles playback from a broadcast. A stopped PlayerService is started with playOnPrepared set,
 * so it plays once ready. A running one is paused or resumed according to its current state.
 */
package com.torlalin.musicplayer.BroadcastReceivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.torlalin.musicplayer.PlayerService;

public class PlayPauseBroadcastReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        if (!PlayerService.isRunning()) {
            Intent playerServiceIntent = new Intent(context, PlayerService.class);
            playerServiceIntent.putExtra("playOnPrepared", true);
            context.startService(playerServiceIntent);
        } else {
            PlayerService service = PlayerService.instance;
            if (service.isPlaying()) {
                boolean exitNotification = true;
                // remove_notification defaults to true, both when the intent has no extras and
                // when the key is absent.
                if (intent.getExtras() != null)
                    exitNotification = intent.getExtras().getBoolean("remove_notification", true);
                service.pause(exitNotification);
            } else {
                service.play();
            }
        }
    }

}
