// Stand-in for Glide's ViewAnimation.AnimationFactory, which Glide keeps package-private, so
// com/a/a/h/a/ViewAnimation.java can't use it from its own package.
package com.a.a.h.a;

import android.view.animation.Animation;

public interface AnimationFactory {
    /**
     * Builds a new animation to run on the target's view.
     */
    Animation build();
}
