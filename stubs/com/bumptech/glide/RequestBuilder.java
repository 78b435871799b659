// Stand-in for Glide's RequestBuilder (not served here): into() decodes the file or resource and shows it; no caches.
package com.bumptech.glide;

import android.graphics.BitmapFactory;
import android.widget.ImageView;

import com.bumptech.glide.load.engine.DiskCacheStrategy;

import java.io.File;

public class RequestBuilder<T> {
    private final File file;
    private final int resId;

    RequestBuilder(File file, int resId) {
        this.file = file;
        this.resId = resId;
    }

    public RequestBuilder<T> skipMemoryCache(boolean skip) {
        return this;
    }

    public RequestBuilder<T> diskCacheStrategy(DiskCacheStrategy s) {
        return this;
    }

    public void into(ImageView v) {
        if (file != null) v.setImageBitmap(BitmapFactory.decodeFile(file.getPath()));
        else v.setImageResource(resId);
    }
}
