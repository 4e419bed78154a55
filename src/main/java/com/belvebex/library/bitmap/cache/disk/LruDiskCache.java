/*
 * Keeps one file per key in a directory and bounds the files' total length in bytes. The map
 * entries holds file lengths in access order, and size is their running sum; every change to them
 * is synchronized on the cache. trimToSize deletes files from the least recently used end until
 * size is at most maxSize. An Editor writes key.tmp and renames it onto the key's file on commit.
 * initDiskCache loads files already on disk; until it runs they are not counted.
 */
package com.belvebex.library.bitmap.cache.disk;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.locks.ReentrantLock;

/**
 * 按字节数限制大小的硬盘缓存，一个 key 一个文件，超出时删除最久未用的文件
 */
public class LruDiskCache implements DiskCache {

    private File directory;

    private long maxSize;

    /**
     * Sum of the lengths held in entries, changed only under the cache's monitor.
     */
    private long size;

    /**
     * 文件名及大小，按访问顺序排列
     */
    private LinkedHashMap<String, Long> entries = new LinkedHashMap<String, Long>(0, 0.75f, true);

    /**
     * One lock per key, made on first edit and never removed, so all editors of a key share it.
     */
    private HashMap<String, ReentrantLock> locks = new HashMap<String, ReentrantLock>();

    public LruDiskCache(File directory, int maxSize) {
        this.directory = directory;
        this.maxSize = maxSize;
    }

    /**
     * 读入已有文件，按修改时间排序；删除未完成的临时文件
     */
    @Override
    public synchronized void initDiskCache() throws IOException {
        // mkdirs runs only when the directory is missing; if it fails, the exception tells the
        // caller not to use a disk cache.
        if (!directory.isDirectory() && !directory.mkdirs()) {
            throw new IOException("无法创建缓存目录 " + directory);
        }

        File[] files = directory.listFiles();

        // listFiles gives null on an I/O error.
        if (files == null) {
            throw new IOException("无法读取缓存目录 " + directory);
        }

        // Oldest first, so the oldest files enter the access-ordered map first and are the first
        // trimmed: files modified at 10, 30 and 20 go in as 10, 20, 30.
        Arrays.sort(files, new Comparator<File>() {
            @Override
            public int compare(File a, File b) {
                return Long.compare(a.lastModified(), b.lastModified());
            }
        });

        for (File file : files) {
            // Leftover temporary files are deleted and never counted in size.
            if (file.getName().endsWith(".tmp")) {
                file.delete();
            } else {
                entries.put(file.getName(), file.length());
                size += file.length();
            }
        }

        // Files on disk may already exceed the limit: 12 MB of files with maxSize 10 MB deletes
        // the oldest until 10 MB or less remains.
        trimToSize();
    }

    @Override
    public DiskEditor edit(String key) {
        // A new Editor each call, but editors of one key share one lock.
        return new Editor(key);
    }

    /**
     * Synchronized so two threads asking for a new key at once get the same lock.
     */
    private synchronized ReentrantLock getLock(String key) {
        ReentrantLock lock = locks.get(key);

        if (lock == null) {
            lock = new ReentrantLock();
            locks.put(key, lock);
        }

        return lock;
    }

    /**
     * A key that is not tracked leaves size unchanged.
     */
    private synchronized void remove(String key) {
        Long length = entries.remove(key);

        if (length != null) {
            size -= length;
        }
    }

    /**
     * Iteration begins at the least recently used entry, because the map is in access order.
     */
    private synchronized void trimToSize() {
        Iterator<Map.Entry<String, Long>> iterator = entries.entrySet().iterator();

        // Stops once size is at most maxSize or the map is empty. With maxSize 100, a=60 (oldest)
        // and b=50, size 110 drops a and leaves 50.
        while (size > maxSize && iterator.hasNext()) {
            Map.Entry<String, Long> entry = iterator.next();

            // size shrinks whether or not delete succeeds.
            new File(directory, entry.getKey()).delete();
            size -= entry.getValue();
            iterator.remove();
        }
    }

    private final class Editor implements DiskEditor {

        private String key;

        private File file;

        private File tmpFile;

        private ReentrantLock lock;

        private Editor(String key) {
            this.key = key;

            // The key is used as the file name as it is; DisplayView supplies a hex digest.
            file = new File(directory, key);
            tmpFile = new File(directory, key + ".tmp");
            lock = getLock(key);
        }

        @Override
        public void lockEntity() {
            lock.lock();
        }

        @Override
        public void unlockEntity() {
            lock.unlock();
        }

        @Override
        public InputStream newInputStream() throws IOException {
            // A get on the access-ordered map moves the key to the most recent end; it is
            // synchronized because that get reorders the map.
            synchronized (LruDiskCache.this) {
                // 读取也算使用，移到最近
                entries.get(key);
            }

            // Null when no committed file exists.
            return (file.exists() ? new FileInputStream(file) : null);
        }

        @Override
        public OutputStream newOutputStream() throws IOException {
            return new FileOutputStream(tmpFile);
        }

        @Override
        public void commit() throws IOException {
            // Drops the old length first, so a replaced file is not counted twice.
            remove(key);

            if (!tmpFile.renameTo(file)) {
                throw new IOException("无法保存缓存文件 " + file);
            }

            // The new entry goes to the most recent end, so trimming removes older files first. A
            // file that alone is larger than maxSize is deleted as well.
            synchronized (LruDiskCache.this) {
                entries.put(key, file.length());
                size += file.length();
                trimToSize();
            }
        }

        @Override
        public void abort() {
            // Removes the entry, the temporary file and the committed file, so a later read gets
            // null.
            remove(key);
            tmpFile.delete();
            file.delete();
        }
    }
}
