package com.a.a.h.a;

import android.graphics.drawable.Drawable;
import android.view.View;

public interface e {

    /**
     * May return null; the animation factory caller checks before using it.
     */
    View a_();

    void c(Drawable drawable);

    Drawable d();
}
