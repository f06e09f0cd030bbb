package com.a.a.j;

import android.util.Log;

import java.util.Queue;

/**
 * Pool of reusable 64 KiB byte buffers, holding at most 32 of them.
 */
public final class a {
    private static final a b = new a();
    private final Queue a;

    private a() {
        a = h.a(0);
    }

    public static a a() {
        return b;
    }

    public final boolean a(byte[] buffer) {
        boolean isReleased = false;

        // Only buffers of exactly 65536 bytes are pooled; any other size is dropped and false is
        // returned.
        if (buffer.length == 65536) {
            Queue poolQueue = this.a;

            synchronized (poolQueue) {
                // Caps the pool at 32 buffers, so at most 2 MiB (32 × 64 KiB) is retained.
                if (poolQueue.size() < 32) {
                    isReleased = true;
                    poolQueue.offer(buffer);
                }
            }
        }

        return isReleased;
    }

    public final byte[] b() {
        byte[] buffer;

        synchronized (a) {
            buffer = (byte[]) a.poll();
        }
        // Empty pool: a fresh buffer is allocated and can be released back later.
        if (buffer == null) {
            buffer = new byte[65536];
            Log.isLoggable("ByteArrayPool", 3);
        }

        return buffer;
    }
}
