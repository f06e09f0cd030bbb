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
public final class a extends Animation {

    public final WeakReference b;

    private float n;
    private float j;
    private float k;
    public float c;

    private float m;
    private float l;
    private float q;

    private float i = 1.0f;
    private float p = 1.0f;
    private float o = 1.0f;

    private boolean h;

    public final RectF d = new RectF();
    public final RectF e = new RectF();
    private final Matrix r = new Matrix();

    /**
     * Parsed from the string SDK field; true on API levels below 11.
     */
    public static final boolean a =
            Integer.valueOf(Build.VERSION.SDK) < 11;

    /**
     * Keyed weakly by view, so an entry goes away once its view is collected.
     */
    private final static WeakHashMap f = new WeakHashMap();
    private final Camera g = new Camera();

    /**
     * Returns the proxy installed as the view's animation, creating and
     * installing a new one if there is none.
     *
     * @param view View to wrap.
     */
    public static a a(final View view) {
        a proxy = (a) f.get(view);

        // Another animation may have replaced the proxy on the view; a new one is then built and
        // installed.
        if (proxy == null || proxy != view.getAnimation()) {
            proxy = new a(view);
            f.put(view, proxy);
        }

        return proxy;
    }

    private a(final View view) {
        // Zero duration with fill-after keeps the transformation applied for as long as the
        // animation stays on the view.
        setDuration(0);
        setFillAfter(true);
        view.setAnimation(this);
        // Held weakly because the map value must not strongly reach its own key, which would stop
        // the entry from ever being collected.
        b = new WeakReference(view);
    }

    private void a(final Matrix matrix, final View view) {
        float tx;
        float ty;

        final int width = view.getWidth();
        final int height = view.getHeight();
        final boolean hasPivot = this.h;

        // Without an explicit pivot, rotation and scale happen about the view's centre.
        if (hasPivot) {
            tx = j;
        } else {
            tx = ((float) width) / 2.0f;
        }
        if (hasPivot) {
            ty = k;
        } else {
            ty = ((float) height) / 2.0f;
        }

        final float rx = l;
        final float ry = this.m;
        final float rz = n;

        if (rx != 0.0f || ry != 0.0f || rz != 0.0f) {
            final Camera camera = this.g;

            camera.save();
            camera.rotateX(rx);
            camera.rotateY(ry);
            camera.rotateZ(-rz);
            camera.getMatrix(matrix);
            camera.restore();
            // Moves the pivot to the origin before the rotation and back after, so the view turns
            // about the pivot.
            matrix.preTranslate(-tx, -ty);
            matrix.postTranslate(tx, ty);
        }

        final float sx = o;
        final float sy = p;

        if (sx != 1.0f || sy != 1.0f) {
            matrix.postScale(sx, sy);
            // Shifts the scaled view so the pivot stays put. Example: width 100, pivot 50, scale 2
            // gives a shift of -(50/100) × (200 - 100) = -50.
            matrix.postTranslate(-(tx / width) * (sx * width - width), -(ty / height) * (sy * height - height));
        }

        // Translation is added last so it is neither rotated nor scaled.
        matrix.postTranslate(this.q, c);
    }

    /**
     * Writes the transformed bounds of the view, in its parent's coordinates, into the given rect.
     */
    public final void a(final RectF rect, final View view) {
        rect.set(0.0f, 0.0f, view.getWidth(), view.getHeight());

        final Matrix tempMatrix = this.r;

        tempMatrix.reset();
        a(tempMatrix, view);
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

    @Override
    protected final void applyTransformation(final float interpolatedTime, final Transformation t) {
        final View v = (View) this.b.get();

        // Once the view has been collected, nothing is applied.
        if (v != null) {
            t.setAlpha(i);
            a(t.getMatrix(), v);
        }
    }
}
