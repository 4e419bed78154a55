/*
 * A disk cache is initialised once, then hands out one DiskEditor per key to read or write that
 * entry.
 */
package com.belvebex.library.bitmap.cache.disk;

import java.io.IOException;

/**
 * 硬盘缓存
 */
public interface DiskCache {

    /**
     * 在后台线程调用一次，抛出异常时不使用硬盘缓存
     */
    void initDiskCache() throws IOException;

    DiskEditor edit(String key) throws IOException;
}
