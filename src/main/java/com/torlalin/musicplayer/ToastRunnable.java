package com.torlalin.musicplayer;

import android.widget.Toast;

/**
 * A runnable that shows a short toast with the given message.
 */
final class ToastRunnable implements Runnable {
    final PlayerService service;
    String message;

    public ToastRunnable(final PlayerService _service, final String _message) {
        service = _service;
        message = _message;
    }

    @Override
    public final void run() {
        // Toasts need a Looper thread. The application context keeps this independent of any
        // activity.
        Toast.makeText(service.getApplicationContext(), message, Toast.LENGTH_SHORT).show();
    }
}
