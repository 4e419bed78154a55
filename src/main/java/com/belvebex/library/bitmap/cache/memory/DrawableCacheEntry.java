/*
 * Wraps a BitmapDrawable for the memory cache and weighs it by the bitmap's byte count: a 100x100
 * ARGB_8888 bitmap gives 40000.
 */
package com.belvebex.library.bitmap.cache.memory;

import android.graphics.drawable.BitmapDrawable;

/**
 * 内存缓存项，大小为图片占用的字节数
 */
public class DrawableCacheEntry {

    private BitmapDrawable drawable;

    public DrawableCacheEntry(BitmapDrawable drawable) {
        this.drawable = drawable;
    }

    public BitmapDrawable getDrawable() {
        return drawable;
    }

    public int size() {
        return drawable.getBitmap().getByteCount();
    }
}
