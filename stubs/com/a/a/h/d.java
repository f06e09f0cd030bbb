// Stand-in for Glide's Request (com.bumptech.glide.request.Request) under the shortened name the
// first commit's com/a/a files use; they only store and return it.
package com.a.a.h;

public interface d {
}
