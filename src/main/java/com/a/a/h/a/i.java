package com.a.a.h.a;

import android.view.View;

/**
 * Restarts the animation built by the factory on the target's view.
 */
public final class i implements d {
    private final j a;

    i(j animationFactory) {
        this.a = animationFactory;
    }

    @Override
    public final boolean a(Object resource, e target) {
        View view = target.a_();

        if (view != null) {
            // Clearing first stops any running animation so the new one starts from its beginning.
            view.clearAnimation();
            view.startAnimation(a.a());
        }

        // Returns false on every call, whether or not an animation was started.
        return false;
    }
}
