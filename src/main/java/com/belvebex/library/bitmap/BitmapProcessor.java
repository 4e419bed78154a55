/*
 * Runs the background part of a load. It waits until the disk cache is initialized, locks the disk
 * entry for the target image and fills it through a fetcher when it is missing. It then decodes
 * the file and stores the result in the memory cache. The constructor starts DiskInitTask, which
 * initializes the disk cache and sets initialized under the shared lock, and processBitmap blocks
 * on that lock until then. If initialization throws an IOException the disk cache is dropped, and
 * every later processBitmap returns null. setBitmapDecode and setBitmapFetchers must be called
 * before any task runs.
 */
package com.belvebex.library.bitmap;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import com.belvebex.library.bitmap.cache.disk.DiskCache;
import com.belvebex.library.bitmap.cache.disk.DiskEditor;
import com.belvebex.library.bitmap.cache.memory.DrawableCacheEntry;
import com.belvebex.library.bitmap.cache.memory.MemoryCache;
import com.belvebex.library.bitmap.decode.BitmapDecode;
import com.belvebex.library.bitmap.decode.DefaultBitmapDecode;
import com.belvebex.library.bitmap.fetcher.BitmapFetcher;
import com.belvebex.library.bitmap.fetcher.ContentInputStream;
import com.belvebex.library.bitmap.fetcher.FileBitmapFetcher;
import com.belvebex.library.bitmap.view.DisplayView;
import com.belvebex.library.core.AsyncTask;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.Map;

public final class BitmapProcessor {

    private final Object lock = new Object();

    private MemoryCache memoryCache;

    private DiskCache diskCache;

    private BitmapDecode decode;

    private Resources resources;

    /**
     * This flag is written only by DiskInitTask and read by processBitmap, both while holding the
     * lock.
     */
    private boolean initialized = false;

    /**
     * This is a private copy made in setBitmapFetchers, so later edits to the config's map have no
     * effect.
     */
    private HashMap<String, BitmapFetcher> fetchers;

    public BitmapProcessor(Context context, MemoryCache memoryCache, DiskCache diskCache) {
        this.memoryCache = memoryCache;
        this.diskCache = diskCache;

        resources = context.getResources();

        new DiskInitTask().execute(0);
    }

    /**
     * Picks the fetcher whose key starts the last URL, or reads the URL as a local file when none
     * matches, and copies the stream in 8 KB chunks. Returns false for a null stream, a
     * cancellation or any exception, and true otherwise.
     */
    private boolean fetchToStream(BitmapLoader.LoadTask task, OutputStream stream) {
        DisplayView displayView = task.getDisplayView();

        String url = displayView.getImageUrls()[displayView.size() - 1];

        ContentInputStream contentInputStream = null;

        boolean matched = false;

        for (Map.Entry<String, BitmapFetcher> fetcher : fetchers.entrySet()) {
            if (url.startsWith(fetcher.getKey())) {
                contentInputStream = fetcher.getValue().getBitmapStream(url);
                matched = true;
                break;
            }
        }

        // 无匹配的获取器时按本地文件读取
        if (!matched) {
            contentInputStream = new FileBitmapFetcher().getBitmapStream(url);
        }

        // A null stream from the fetcher means the image could not be opened, and the caller
        // aborts the disk entry.
        if (contentInputStream == null) {
            return false;
        }

        BufferedOutputStream bos = null;
        BufferedInputStream bis = null;

        try {
            bos = new BufferedOutputStream(stream, 8*1024);
            bis = new BufferedInputStream(contentInputStream, 8*1024);

            BitmapLog.log("com.belvebex.library.bitmap.BitmapCache", "fetcher # 加载中，勿急，成功失败都有反馈。。。");

            long completed = 0;
            long total = contentInputStream.length();
            byte[] buffer = new byte[8*1024];

            int count;

            while ((count = bis.read(buffer)) != -1) {

                bos.write(buffer, 0, count);

                // Checking after each chunk stops a cancelled download within 8 KB.
                if (task.isTaskCancelled()) {
                    return false;
                }

                // For example, a 20480-byte image read in full buffers reports 8192, 16384 and
                // then 20480, each with a total of 20480.
                task.publishProgress(BitmapLoader.PROGRESS, total, completed += count);
            }

        } catch (Exception e) {
            BitmapLog.log("com.belvebex.library.bitmap.BitmapCache", "fetcher # 加载图片失败", e);
            return false;
        } finally {

            // Closing the buffered output flushes the last partial chunk into the editor's stream,
            // which has to happen before the caller commits.
            if (bos != null) {

                try {
                    bos.close();
                } catch (Exception e) {
                }
            }

            if (bis != null) {

                try {
                    bis.close();
                } catch (Exception e) {
                }

            }
        }

        return true;
    }

    /**
     * Returns the decoded drawable, or null when the task was cancelled, the disk cache is
     * unavailable, the fetch failed, decoding produced an empty bitmap, or an exception occurred.
     */
    public final Drawable processBitmap(BitmapLoader.LoadTask task) {

        synchronized (lock) {
            while (!initialized) {
                try {
                    lock.wait();
                } catch (InterruptedException e) {
                }
            }
        }

        if (diskCache == null || task.isTaskCancelled()) {
            return null;
        }

        DisplayView displayView = task.getDisplayView();

        DiskEditor editor = null;

        Drawable drawable = null;

        FileInputStream fis = null;

        try {

            editor = diskCache.edit(displayView.getDiskCacheKey());

            // The entry stays locked from here until the finally block unlocks it, whichever way
            // the method exits.
            editor.lockEntity();

            if (task.isTaskCancelled()) {
                return null;
            }

            // The memory cache is checked again after the lock is taken, because another task may
            // already have decoded the same image.
            if ((drawable = getMemoryBitmap(displayView.getMemoryCacheKey(displayView.size() - 1))) != null) {
                return drawable;
            }

            fis = (FileInputStream) editor.newInputStream();

            // A null input stream means nothing is stored for this key. The image is fetched into
            // the entry, committed on success or aborted on failure, and then reopened for
            // reading.
            if (fis == null) {
                if (fetchToStream(task, editor.newOutputStream())) {
                    editor.commit();
                } else {
                    editor.abort();
                }

                fis = (FileInputStream) editor.newInputStream();
            }

            if (task.isTaskCancelled()) {
                return null;
            }

            if (fis != null) {
                Bitmap bitmap = decode.decode(displayView, fis.getFD());

                // An undecodable or zero-sized bitmap aborts the entry and leaves the drawable
                // null, and the task then reports FAILURE.
                if (bitmap == null || bitmap.getWidth() == 0 || bitmap.getHeight() == 0) {
                    editor.abort();
                } else {
                    drawable = new BitmapDrawable(resources, bitmap);

                    if (memoryCache != null) {
                        // The entry is stored under the last URL's memory key, which is the key
                        // loadBitmap tests first on the next request.
                        memoryCache.put(displayView.getMemoryCacheKey(displayView.size() - 1),
                                new DrawableCacheEntry((BitmapDrawable) drawable));
                    }
                }

            }

        } catch (Exception e) {
            BitmapLog.log("com.belvebex.library.bitmap.BitmapCache", "processBitmap # 文件缓存读取错误", e);
            return null;
        } finally {

            if (fis != null) {
                try {
                    fis.close();
                } catch (Exception e) {
                }
            }

            // Unlocking in finally also covers the early returns and exceptions above.
            if (editor != null) {
                editor.unlockEntity();
            }
        }

        return drawable;
    }

    final Drawable getMemoryBitmap(String cacheKey) {
        return (memoryCache != null ? memoryCache.get(cacheKey) : null);
    }

    final void setBitmapDecode(BitmapDecode decode) {
        // A null decoder is replaced by DefaultBitmapDecode.
        this.decode = (decode == null ? new DefaultBitmapDecode() : decode);
    }

    final void setBitmapFetchers(HashMap<String, BitmapFetcher> bitmapFetchers) {
        this.fetchers = new HashMap<String, BitmapFetcher>(bitmapFetchers);
    }

    /**
     * Only the parameter value 0 does any work. It runs the disk-cache initialization once on a
     * background thread.
     */
    private final class DiskInitTask extends AsyncTask<Object, Void, Object> {

        @Override
        protected final Object doInBackground(Object... params) {
            switch ((Integer) params[0]) {
                case 0:
                    synchronized (BitmapProcessor.this.lock) {
                        try {
                            diskCache.initDiskCache();
                        } catch (IOException e) {
                            // A null disk cache makes every processBitmap call return null at
                            // once.
                            diskCache = null;
                        }

                        BitmapProcessor.this.initialized = true;

                        // Wakes every processBitmap call blocked while waiting for initialization.
                        BitmapProcessor.this.lock.notifyAll();
                    }

                    break;
            }

            return null;
        }
    }
}
