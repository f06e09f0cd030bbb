/*
 * Process-wide pool of scratch buffers: getBytes takes a buffer from the shared queue or allocates
 * one, and releaseBytes hands it back for reuse. Every queue access is under a lock on the queue,
 * so threads can share the single instance, while allocation happens outside the lock.
 */
package com.a.a.j;

import com.bumptech.glide.util.Util;

import java.util.Queue;

/**
 * Pool of reusable 64 KiB byte buffers, holding at most 32 of them.
 */
public final class ByteArrayPool {
    private static final ByteArrayPool instance = new ByteArrayPool();
    /**
     * Guarded by its own monitor in both getBytes and releaseBytes.
     */
    private final Queue queue;

    private ByteArrayPool() {
        queue = Util.createQueue(0);
    }

    public static ByteArrayPool get() {
        return instance;
    }

    /**
     * Once a buffer is released, the caller must stop using it, since getBytes may hand it to
     * another caller.
     */
    public final boolean releaseBytes(byte[] buffer) {
        boolean isReleased = false;

        // Only buffers of exactly 65536 bytes are pooled; any other size is dropped and false is
        // returned.
        if (buffer.length == 65536) {
            synchronized (queue) {
                // Caps the pool at 32 buffers, so at most 2 MiB (32 × 64 KiB) is retained.
                if (queue.size() < 32) {
                    isReleased = true;
                    queue.offer(buffer);
                }
            }
        }

        return isReleased;
    }

    public final byte[] getBytes() {
        byte[] buffer;

        synchronized (queue) {
            buffer = (byte[]) queue.poll();
        }
        // Empty pool: a fresh buffer is allocated and can be released back later.
        if (buffer == null) {
            buffer = new byte[65536];
        }

        return buffer;
    }
}
