/*
 * Animation that lets a view show rotation, 3D rotation, scale, translation and alpha by
 * installing itself as the view's animation and rebuilding the transformation from stored fields.
 * wrap keeps one proxy per view in a static weak map, and transformMatrix builds the matrix used
 * both by applyTransformation for drawing and by computeRect for the transformed bounds. With zero
 * duration and the values read straight from the fields, interpolatedTime plays no part.
 */
package com.b.a.a;

import android.graphics.Camera;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.os.Build;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Transformation;

import java.lang.ref.WeakReference;
import java.util.WeakHashMap;

/**
 * Animation that applies a stored rotation, scale, translation and alpha to a
 * wrapped view through its transformation matrix.
 */
public final class AnimatorProxy extends Animation {

    /**
     * Read by applyTransformation on every call; returns null once the view is collected.
     */
    public final WeakReference viewReference;

    private float rotation;
    private float pivotX;
    private float pivotY;
    public float translationY;

    private float rotationY;
    private float rotationX;
    private float translationX;

    /**
     * Alpha and scales start at 1 and the rest at 0, so a fresh proxy draws the view unchanged.
     */
    private float alpha = 1.0f;
    private float scaleY = 1.0f;
    private float scaleX = 1.0f;

    private boolean hasPivot;

    public final RectF d = new RectF();
    public final RectF e = new RectF();
    /**
     * Scratch matrix for computeRect, reset before each use so no earlier transform leaks in.
     */
    private final Matrix tempMatrix = new Matrix();

    /**
     * Parsed from the string SDK field; true on API levels below 11.
     */
    public static final boolean NEEDS_PROXY =
            Integer.valueOf(Build.VERSION.SDK) < Build.VERSION_CODES.HONEYCOMB;

    /**
     * Keyed weakly by view, so an entry goes away once its view is collected.
     */
    private final static WeakHashMap proxies = new WeakHashMap();
    /**
     * Holds the 3D rotation; save and restore around each use keep its state from building up
     * across calls.
     */
    private final Camera camera = new Camera();

    /**
     * Returns the proxy installed as the view's animation, creating and
     * installing a new one if there is none.
     *
     * @param view View to wrap.
     */
    public static AnimatorProxy wrap(final View view) {
        AnimatorProxy proxy = (AnimatorProxy) proxies.get(view);

        // Another animation may have replaced the proxy on the view; a new one is then built and
        // installed.
        if (proxy == null || proxy != view.getAnimation()) {
            proxy = new AnimatorProxy(view);
            proxies.put(view, proxy);
        }

        return proxy;
    }

    private AnimatorProxy(final View view) {
        // Zero duration with fill-after keeps the transformation applied for as long as the
        // animation stays on the view.
        setDuration(0);
        setFillAfter(true);
        view.setAnimation(this);
        // Held weakly because the map value must not strongly reach its own key, which would stop
        // the entry from ever being collected.
        viewReference = new WeakReference(view);
    }

    /**
     * Puts rotation, then scale, then translation into the given matrix, with rotation and scale
     * taken about the pivot.
     */
    private void transformMatrix(final Matrix matrix, final View view) {
        float tx;
        float ty;

        final int width = view.getWidth();
        final int height = view.getHeight();

        // Without an explicit pivot, rotation and scale happen about the view's centre.
        if (hasPivot) {
            tx = pivotX;
        } else {
            tx = width / 2.0f;
        }
        if (hasPivot) {
            ty = pivotY;
        } else {
            ty = height / 2.0f;
        }

        // When any rotation is set, camera.getMatrix overwrites the matrix, so whatever it held
        // before is replaced by the rotation.
        if (rotationX != 0.0f || rotationY != 0.0f || rotation != 0.0f) {
            camera.save();
            camera.rotateX(rotationX);
            camera.rotateY(rotationY);
            camera.rotateZ(-rotation);
            camera.getMatrix(matrix);
            camera.restore();
            // Moves the pivot to the origin before the rotation and back after, so the view turns
            // about the pivot.
            matrix.preTranslate(-tx, -ty);
            matrix.postTranslate(tx, ty);
        }

        // Skipped at scale 1 on both axes, where the shift below would be zero anyway.
        if (scaleX != 1.0f || scaleY != 1.0f) {
            matrix.postScale(scaleX, scaleY);
            // Shifts the scaled view so the pivot stays put. Example: width 100, pivot 50, scale 2
            // gives a shift of -(50/100) × (200 - 100) = -50.
            matrix.postTranslate(-(tx / width) * (scaleX * width - width), -(ty / height) * (scaleY * height - height));
        }

        // Translation is added last so it is neither rotated nor scaled.
        matrix.postTranslate(translationX, translationY);
    }

    /**
     * Writes the transformed bounds of the view, in its parent's coordinates, into the given rect.
     */
    public final void computeRect(final RectF rect, final View view) {
        // Starts from the view's own bounds, 0,0 to width,height.
        rect.set(0.0f, 0.0f, view.getWidth(), view.getHeight());

        tempMatrix.reset();
        transformMatrix(tempMatrix, view);
        // mapRect gives the axis-aligned box around the mapped corners, so a rotated view yields a
        // larger rect. Example: a 100 by 100 view rotated 45 degrees about its centre maps to a
        // box about 141 wide.
        tempMatrix.mapRect(rect);

        // The matrix works in the view's own coordinates; the offset moves the result into the
        // parent's.
        rect.offset(view.getLeft(), view.getTop());

        // Keeps left <= right and top <= bottom, for example after a negative scale.
        if (rect.right < rect.left) {
            final float temp = rect.right;

            rect.right = rect.left;
            rect.left = temp;
        }
        if (rect.bottom < rect.top) {
            final float temp = rect.top;

            rect.top = rect.bottom;
            rect.bottom = temp;
        }
    }

    /**
     * interpolatedTime is ignored because the values come from the fields, so a changed field
     * takes effect on the next call.
     */
    @Override
    protected final void applyTransformation(final float interpolatedTime, final Transformation t) {
        final View v = (View) viewReference.get();

        // Once the view has been collected, nothing is applied.
        if (v != null) {
            t.setAlpha(alpha);
            transformMatrix(t.getMatrix(), v);
        }
    }
}
