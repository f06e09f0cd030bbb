// Stand-in for Glide's ViewAnimation.AnimationFactory under the shortened name the first commit's
// com/a/a/h/a/i.java uses.
package com.a.a.h.a;

import android.view.animation.Animation;

public interface j {
    /**
     * Builds a new animation to run on the target's view.
     */
    Animation a();
}
