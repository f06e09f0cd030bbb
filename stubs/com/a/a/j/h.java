// Stand-in for Glide's Util (com.bumptech.glide.util.Util) under the shortened name the first
// commit's com/a/a/j/a.java uses; only its queue factory.
package com.a.a.j;

import java.util.ArrayDeque;
import java.util.Queue;

public final class h {
    private h() {
    }

    /**
     * Returns a new empty queue with room for {@code size} elements.
     */
    public static Queue a(int size) {
        return new ArrayDeque(size);
    }
}
