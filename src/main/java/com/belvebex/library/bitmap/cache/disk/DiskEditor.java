/*
 * Gives access to one cached file. A thread holds the key's lock through lockEntity and
 * unlockEntity while it reads the file or writes a temporary file, which commit then publishes or
 * abort discards.
 */
package com.belvebex.library.bitmap.cache.disk;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * 一个缓存文件的读写
 */
public interface DiskEditor {

    /**
     * 同一 key 同时只有一个线程持有
     */
    void lockEntity();

    void unlockEntity();

    /**
     * 无缓存文件时返回 null
     */
    InputStream newInputStream() throws IOException;

    /**
     * 写入临时文件，commit 后才成为缓存文件
     */
    OutputStream newOutputStream() throws IOException;

    void commit() throws IOException;

    /**
     * 丢弃临时文件及缓存文件
     */
    void abort();
}
