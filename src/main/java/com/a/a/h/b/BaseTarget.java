/*
 * Base for Glide targets whose only state is the Request that Glide attaches through setRequest
 * and reads back through getRequest, so subclasses add behaviour just by overriding the load and
 * lifecycle hooks.
 */
package com.a.a.h.b;

import android.graphics.drawable.Drawable;

import com.bumptech.glide.request.Request;
import com.bumptech.glide.request.target.Target;

/**
 * Keeps only the request; every other callback is a no-op, so subclasses override just what they
 * need.
 */
public abstract class BaseTarget implements Target {
    /**
     * Null until setRequest is first called; each later call replaces the previous request.
     */
    private Request request;

    @Override
    public Request getRequest() {
        return request;
    }

    @Override
    public void onLoadCleared(Drawable placeholder) {
    }

    @Override
    public void setRequest(Request request) {
        this.request = request;
    }

    @Override
    public void onLoadFailed(Exception e, Drawable errorDrawable) {
    }

    /**
     * Final, so subclasses cannot replace this no-op.
     */
    @Override
    public final void onDestroy() {
    }

    @Override
    public void onLoadStarted(Drawable placeholder) {
    }

    @Override
    public void onStart() {
    }

    @Override
    public void onStop() {
    }
}
