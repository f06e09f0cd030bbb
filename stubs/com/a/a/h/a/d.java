// Stand-in for Glide's GlideAnimation (com.bumptech.glide.request.animation.GlideAnimation) under the
// shortened name the first commit's com/a/a/h/a files use.
package com.a.a.h.a;

public interface d {
    /**
     * Animates the new resource into the target; true when the animation set the resource itself.
     */
    boolean a(Object resource, e target);
}
