// Stand-in for Glide (not served here): with(activity).load(...) builds a request that decodes at once.
package com.bumptech.glide;

import android.app.Activity;
import android.graphics.drawable.Drawable;

import java.io.File;

public class Glide {
    public static Glide with(Activity a) {
        return new Glide();
    }

    public RequestBuilder<Drawable> load(File f) {
        return new RequestBuilder<>(f, 0);
    }

    public RequestBuilder<Drawable> load(Integer resId) {
        return new RequestBuilder<>(null, resId);
    }
}
