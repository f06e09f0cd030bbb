package com.torlalin.musicplayer;

import android.os.Handler;
import android.os.Message;

import java.lang.ref.WeakReference;

/**
 * A handler holding a weak reference to the service. When it receives a message and no media is playing, the media
 * player resources are released.
 */
final class ServiceHandler extends Handler {
    //weak reference so the handler doesn't keep the service alive
    private final WeakReference serviceRef;

    ServiceHandler(final PlayerService _instance) {
        serviceRef = new WeakReference(_instance);
    }

    @Override
    public final void handleMessage(Message msg) {
        final PlayerService service = (PlayerService) serviceRef.get();

        // Release only if the service still exists, is idle and isn't already released. A late
        // message then neither reaches a destroyed service nor releases twice.
        if (service != null && !service.isPlaying() && !service.released) {
            service.releasePlayers();
        }
    }
}
