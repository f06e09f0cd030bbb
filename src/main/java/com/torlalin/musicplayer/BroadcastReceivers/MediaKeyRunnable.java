/*
 * Runs once, 500 ms after HeadsetButtonsReceiver posts it on the first press of a group. It turns
 * the press count held in the shared static clickCount into one action: one press toggles play and
 * pause, two skip forward and three go back. Only the play/pause and headset-hook keys act, using
 * the key code of the first press. The count goes back to zero in every case.
 */
package com.torlalin.musicplayer.BroadcastReceivers;

import android.view.KeyEvent;

import com.torlalin.musicplayer.PlayerService;

final class MediaKeyRunnable implements Runnable {

    final HeadsetButtonsReceiver receiver;
    final int keyCode;

    MediaKeyRunnable(HeadsetButtonsReceiver receiver, int keyCode) {
        this.receiver = receiver;
        this.keyCode = keyCode;
    }

    @Override public final void run() {
        // Each branch resets the count itself, so later branches see zero and do not also fire.
        // For example, a count of 2 calls next() and sets 0, so the check for 3 then fails.
        if (HeadsetButtonsReceiver.clickCount == 1) {
            if (keyCode == KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE || keyCode == KeyEvent.KEYCODE_HEADSETHOOK) {
                if (PlayerService.instance != null) {
                    if (PlayerService.instance.isPlaying()) {
                        PlayerService.instance.pause(true);
                    } else {
                        PlayerService.instance.play();
                    }
                }
            }

            HeadsetButtonsReceiver.clickCount = 0;
        }

        if (HeadsetButtonsReceiver.clickCount == 2) {
            if (keyCode == KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE || keyCode == KeyEvent.KEYCODE_HEADSETHOOK)
                if (PlayerService.instance != null)
                    PlayerService.instance.next();

            HeadsetButtonsReceiver.clickCount = 0;
        }

        if (HeadsetButtonsReceiver.clickCount == 3) {
            if (keyCode == KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE || keyCode == KeyEvent.KEYCODE_HEADSETHOOK)
                if (PlayerService.instance != null)
                    PlayerService.instance.previous();

            HeadsetButtonsReceiver.clickCount = 0;
        }

        //more than three clicks do nothing, but counting has to start over
        HeadsetButtonsReceiver.clickCount = 0;
    }
}
