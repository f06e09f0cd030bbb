// Stand-in for Glide's Target (com.bumptech.glide.request.target.Target) under the shortened name the
// first commit's com/a/a/h/b/a.java uses; only the methods that file implements.
package com.a.a.h.b;

import android.graphics.drawable.Drawable;

public interface k {
    com.a.a.h.d a();

    void a(Drawable placeholder);

    void a(com.a.a.h.d request);

    void a(Exception e, Drawable errorDrawable);

    void b_();

    void b(Drawable placeholder);

    void b();

    void c();
}
