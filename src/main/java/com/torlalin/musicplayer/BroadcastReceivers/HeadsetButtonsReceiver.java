package com.torlalin.musicplayer.BroadcastReceivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.view.KeyEvent;

import com.torlalin.musicplayer.PlayerService;

public class HeadsetButtonsReceiver extends BroadcastReceiver {

    /**
     * Shared with MediaKeyRunnable, which reads it when the 500 ms window closes and always resets
     * it to 0.
     */
    static int clickCount = 0;

    @Override
    public void onReceive(Context context, Intent intent) {
        // Buttons are ignored while the player service is not running, and the counter is left
        // untouched.
        if (!PlayerService.isRunning())
            return;

        if (!Intent.ACTION_MEDIA_BUTTON.equals(intent.getAction()))
            return;

        if (intent.getParcelableExtra(Intent.EXTRA_KEY_EVENT) == null)
            return;

        KeyEvent keyEvent = intent.getParcelableExtra(Intent.EXTRA_KEY_EVENT);
        int keyCode = keyEvent.getKeyCode();

        // Only key-down events are counted, so each press counts once and key-up events are
        // ignored.
        if (keyEvent.getAction() == KeyEvent.ACTION_DOWN) {
            clickCount++;
            // onReceive runs on the main thread, so this handler posts back to the main thread and
            // the counter is only touched there.
            Handler handler = new Handler();
            Runnable r = new MediaKeyRunnable(this, keyCode);
            //the handler is only posted on the first click; further clicks within 500 ms add to the count
            //in other words, 2 fast clicks in less than 0.5 seconds will cause a skip
            if (clickCount == 1)
                handler.postDelayed(r, 500);
        }
    }
}
