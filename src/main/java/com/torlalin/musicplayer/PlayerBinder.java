package com.torlalin.musicplayer;

import android.os.Binder;

/**
 * Nothing interesting in here. Just a binder holding a reference to the player service.
 */
public final class PlayerBinder extends Binder {
    /**
     * Bound clients read this field to reach the running service.
     */
    final PlayerService service;

    public PlayerBinder(final PlayerService _service) {
        super();
        service = _service;
    }
}
