/*
 * A single shared handler turns a BitmapConfig into a working loader. initBitmapConfig builds the
 * memory and disk caches, the BitmapProcessor and a fixed thread pool, filling any unset config
 * values from defaults. loadBitmap then fills a DisplayView's missing size, drawables and listener
 * from the config. It serves the image straight from the memory cache when the last URL is cached;
 * otherwise it shows a placeholder and starts a LoadTask on the pool. initBitmapConfig must run
 * once before any load, and calling it a second time throws.
 */
package com.belvebex.library.bitmap;

import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;

import com.belvebex.library.bitmap.cache.disk.DiskCache;
import com.belvebex.library.bitmap.cache.disk.LruDiskCache;
import com.belvebex.library.bitmap.cache.memory.LruMemoryCache;
import com.belvebex.library.bitmap.cache.memory.MemoryCache;
import com.belvebex.library.bitmap.view.DisplayView;
import com.belvebex.library.core.ThreadExecutor;

/**
 * 图片加载管理器
 */
public class BitmapHandler extends BitmapLoader {

    /**
     * Switches the library's logging through a static flag that applies to every instance.
     */
    public static void configDebug(boolean debug) {
        BitmapLog.debug = debug;
    }

    private static BitmapHandler instance;

    /**
     * Creates the single instance lazily on first call and returns that same instance afterwards.
     */
    public static BitmapHandler create() {
        if (instance == null) {
            instance = new BitmapHandler();
        }

        return instance;
    }

    /**
     * 图片处理线程池
     */
    private ThreadExecutor executor;

    private BitmapConfig config;

    private BitmapHandler() {
    }

    /**
     * Throws if a config was already installed, so caches, processor and pool are built only once
     * per process.
     */
    public void initBitmapConfig(BitmapConfig config) {
        if (this.config != null) {
            throw new RuntimeException("BitmapHandler已初始化");
        }

        this.config = config;

        MemoryCache memoryCache = this.config.getMemoryCache();

        if (memoryCache == null) {

            // A size below the 2 MB minimum, including the unset value 0, is recomputed as 30% of
            // the memory class.
            if (this.config.memoryCacheSize < BitmapConfig.minMemoryCacheSize) {
                this.config.setMemoryCachePercent(BitmapConfig.memoryCachePercent);
            }

            memoryCache = new LruMemoryCache(this.config.memoryCacheSize);
        }

        DiskCache diskCache = this.config.getDiskCache();

        if (diskCache == null) {

            if (this.config.cachePath == null) {
                this.config.cachePath = BitmapConfig.getCacheDirectory(this.config.getContext());
            }

            // Disk size is raised to at least 5 MB, for example from 0 to 5242880 bytes.
            if (this.config.diskCacheSize < BitmapConfig.minDiskCacheSize) {
                this.config.diskCacheSize = BitmapConfig.minDiskCacheSize;
            }

            diskCache = new LruDiskCache(this.config.cachePath, this.config.diskCacheSize);
        }

        // Constructing the processor starts disk-cache initialization in the background, and each
        // load blocks until it finishes.
        processor = new BitmapProcessor(this.config.getContext(), memoryCache, diskCache);
        processor.setBitmapDecode(this.config.getBitmapDecode());
        processor.setBitmapFetchers(this.config.getBitmapFetchers());

        // For example, 4 cores gives 5 threads, which equals the minimum, and 8 cores gives 9
        // threads.
        if (this.config.poolSize < BitmapConfig.minPoolSize) {
            int threads = Runtime.getRuntime().availableProcessors() + 1;

            if (threads < BitmapConfig.minPoolSize) {
                this.config.poolSize = BitmapConfig.minPoolSize;
            } else {
                this.config.poolSize = threads;
            }
        }

        // The second argument is always twice the pool size, for example 18 for 9 threads.
        executor = ThreadExecutor.newFixedThreadPool(this.config.poolSize, this.config.poolSize << 1);

        if (this.config.getWidth() <= 0) {
            this.config.setWidth(BitmapConfig.defaultWidth);
        }

        if (this.config.getHeight() <= 0) {
            this.config.setHeight(BitmapConfig.defaultHeight);
        }

        if (this.config.getOnBitmapListener() == null) {
            this.config.setOnBitmapListener(new OnSimpleBitmapListener());
        }
    }

    public void loadBitmap(View view, String... imageUrls) {
        loadBitmap(new DisplayView(view, imageUrls));
    }

    /**
     * Throws NullPointerException for a null view or an empty URL list. The call does nothing when
     * an unfinished task for the same view is already loading the same last URL.
     */
    public void loadBitmap(DisplayView displayView) {

        if (displayView == null) {
            throw new NullPointerException("displayView不能为空");
        }

        if (displayView.size() == 0) {
            throw new NullPointerException("imageUrl不能为空");
        }

        if (cancelPreviousTask(displayView)) {

            if (displayView.getWidth() <= 0) {
                displayView.setWidth(config.getWidth());
            }

            if (displayView.getHeight() <= 0) {
                displayView.setHeight(config.getHeight());
            }

            if (displayView.getLoadingDrawable() == null) {
                displayView.setLoadingDrawable(config.getLoadingDrawable());
            }

            if (displayView.getFailureDrawable() == null) {
                displayView.setFailureDrawable(config.getFailureDrawable());
            }

            if (displayView.getOnBitmapListener() == null) {
                displayView.setOnBitmapListener(config.getOnBitmapListener());
            }

            OnBitmapListener onBitmapListener = displayView.getOnBitmapListener();

            // The last URL is the real target. If it is null or empty, the view gets the failure
            // drawable and no task runs.
            if (!TextUtils.isEmpty(displayView.getImageUrls()[displayView.size() - 1])) {

                Drawable drawable = null;

                // Scans from the last URL back towards the first and stops at the first one found
                // in memory. Earlier entries can therefore be shown while the last one loads.
                int index = displayView.size();

                for (; index > 0; ) {

                    --index;

                    String key = displayView.getMemoryCacheKey(index);

                    if (key != null) {
                        drawable = processor.getMemoryBitmap(key);
                    }

                    if (drawable != null) {
                        break;
                    }
                }

                // ++index turns the zero-based hit into a count. It equals size only when the hit
                // was the last URL. For example, with 3 URLs a hit at index 2 gives 3 == 3, so the
                // image is delivered at once; a hit at index 0 gives 1, so that image is shown at
                // start and the task still runs.
                if (drawable != null && ++index == displayView.size()) {
                    BitmapLog.log("com.belvebex.library.bitmap.BitmapHandler", "加载内存缓存图片");
                    onBitmapListener.onSuccess(displayView, drawable);
                } else {
                    // The task registers itself under the view's id, so a later load for the same
                    // view can find and cancel it.
                    LoadTask task = new LoadTask(displayView);

                    if (drawable != null) {
                        onBitmapListener.onStart(displayView, drawable);
                    } else {
                        onBitmapListener.onStart(displayView, displayView.getLoadingDrawable());
                    }

                    BitmapLog.log("com.belvebex.library.bitmap.BitmapHandler", "设置载入中图片");

                    task.executeOnExecutor(executor);
                }

            } else {
                onBitmapListener.onFailure(displayView, displayView.getFailureDrawable());
                BitmapLog.log("com.belvebex.library.bitmap.BitmapHandler", "loadBitmap # 地址错误，加载失败图片");
            }

        }
    }

    public void loadBitmap(String... imageUrls) {
        loadBitmap(new DisplayView(imageUrls));
    }
}
