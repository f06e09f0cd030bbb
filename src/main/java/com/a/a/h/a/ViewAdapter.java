/*
 * Gives access to a view and lets a drawable be set on it or read back.
 */
package com.a.a.h.a;

import android.graphics.drawable.Drawable;
import android.view.View;

public interface ViewAdapter {

    /**
     * May return null; the animation factory caller checks before using it.
     */
    View getView();

    void setDrawable(Drawable drawable);

    Drawable getCurrentDrawable();
}
