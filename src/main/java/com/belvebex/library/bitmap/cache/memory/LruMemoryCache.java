/*
 * Caches drawables in android.util.LruCache, with maxSize counted in bytes because sizeOf returns
 * each bitmap's byte count. A put past the limit evicts the least recently used entries.
 */
package com.belvebex.library.bitmap.cache.memory;

import android.graphics.drawable.Drawable;
import android.util.LruCache;

/**
 * 按字节数限制大小的内存缓存，超出时移除最久未用的图片
 */
public class LruMemoryCache implements MemoryCache {

    private LruCache<String, DrawableCacheEntry> cache;

    public LruMemoryCache(int maxSize) {
        cache = new LruCache<String, DrawableCacheEntry>(maxSize) {
            @Override
            protected int sizeOf(String key, DrawableCacheEntry value) {
                return value.size();
            }
        };
    }

    @Override
    public Drawable get(String key) {
        DrawableCacheEntry entry = cache.get(key);

        // Null for a key never put or already evicted.
        return (entry != null ? entry.getDrawable() : null);
    }

    @Override
    public void put(String key, DrawableCacheEntry entry) {
        cache.put(key, entry);
    }
}
