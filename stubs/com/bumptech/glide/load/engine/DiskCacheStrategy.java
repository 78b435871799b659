// Stand-in for Glide's DiskCacheStrategy (not served here): the stand-in keeps no cache.
package com.bumptech.glide.load.engine;

public enum DiskCacheStrategy {
    NONE
}
