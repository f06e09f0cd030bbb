package com.a.a.h.b;

import android.graphics.drawable.Drawable;

/**
 * Keeps only the request; every other callback is a no-op, so subclasses override just what they
 * need.
 */
public abstract class a implements k {
    private com.a.a.h.d a;

    @Override
    public com.a.a.h.d a() {
        return a;
    }

    @Override
    public void a(Drawable placeholder) {
    }

    @Override
    public void a(com.a.a.h.d request) {
        this.a = request;
    }

    @Override
    public void a(Exception e, Drawable errorDrawable) {
    }

    /**
     * Final, so subclasses cannot replace this no-op.
     */
    @Override
    public final void b_() {
    }

    @Override
    public void b(Drawable placeholder) {
    }

    @Override
    public void b() {
    }

    @Override
    public void c() {
    }
}
