/*
 * Caches drawables by string key: put stores an entry, and get returns its drawable.
 */
package com.belvebex.library.bitmap.cache.memory;

import android.graphics.drawable.Drawable;

/**
 * 内存缓存
 */
public interface MemoryCache {

    /**
     * 无缓存时返回 null
     */
    Drawable get(String key);

    void put(String key, DrawableCacheEntry entry);
}
