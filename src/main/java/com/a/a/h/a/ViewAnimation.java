/*
 * Glide animation that, on each animate call, takes an Animation from its factory's build and
 * starts it on the target's view, and does nothing when the target has no view.
 */
package com.a.a.h.a;

import android.view.View;

import com.bumptech.glide.request.animation.GlideAnimation;

/**
 * Restarts the animation built by the factory on the target's view.
 */
public final class ViewAnimation implements GlideAnimation {
    private final AnimationFactory animationFactory;

    /**
     * Package-private, so only code in this package creates one.
     */
    ViewAnimation(AnimationFactory animationFactory) {
        this.animationFactory = animationFactory;
    }

    @Override
    public final boolean animate(Object resource, GlideAnimation.ViewAdapter target) {
        View view = target.getView();

        if (view != null) {
            // Clearing first stops any running animation so the new one starts from its beginning.
            view.clearAnimation();
            view.startAnimation(animationFactory.build());
        }

        // Returns false on every call, whether or not an animation was started.
        return false;
    }
}
