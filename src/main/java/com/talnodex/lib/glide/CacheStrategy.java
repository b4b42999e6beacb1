package com.talnodex.lib.glide;

import com.bumptech.glide.load.engine.DiskCacheStrategy;

/**
 * What an image request keeps in the disk cache.
 */
public enum CacheStrategy {
    ALL(DiskCacheStrategy.ALL);

    private final DiskCacheStrategy diskCacheStrategy;

    CacheStrategy(DiskCacheStrategy diskCacheStrategy) {
        this.diskCacheStrategy = diskCacheStrategy;
    }

    public DiskCacheStrategy toDiskCacheStrategy() {
        return diskCacheStrategy;
    }
}
