/*
 * Holds the loader's settings: the memory and disk cache sizes, the cache directory, the thread
 * count, the target decode size, placeholder drawables, the listener, and a map from URL prefixes
 * to fetchers. The constructor registers fetchers for the "http", "https" and "/" prefixes, and
 * stores the screen's shorter and longer sides in static defaults that every config shares. Most
 * instance fields start at zero or null. The handler's initBitmapConfig fills them from the static
 * minimums and defaults, and it writes the package-private size, path and pool fields directly.
 * The cache and pool values are read once at that point, while width, height, drawables and
 * listener are read again on every load.
 */
package com.belvebex.library.bitmap;

import android.app.ActivityManager;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Environment;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import com.belvebex.library.bitmap.cache.disk.DiskCache;
import com.belvebex.library.bitmap.cache.memory.MemoryCache;
import com.belvebex.library.bitmap.decode.BitmapDecode;
import com.belvebex.library.bitmap.fetcher.BitmapFetcher;
import com.belvebex.library.bitmap.fetcher.FileBitmapFetcher;
import com.belvebex.library.bitmap.fetcher.UrlBitmapFetcher;

import java.io.File;
import java.util.HashMap;

/**
 * Static fields hold limits and defaults shared by all configs. Among them are the 2 MB (2 << 20)
 * memory minimum, the 5 MB (5 << 20) disk minimum and a pool minimum of 5. Instance fields hold
 * one handler's settings.
 */
public class BitmapConfig {

    /**
     * 默认图片宽度
     */
    static int defaultWidth;

    /**
     * 默认图片高度
     */
    static int defaultHeight;

    /**
     * 占用内存比例
     */
    static float memoryCachePercent;

    /**
     * 最小内存缓存
     */
    static int minMemoryCacheSize = 2 << 20;

    /**
     * 最小硬盘缓存
     */
    static int minDiskCacheSize = 5 << 20;

    /**
     * 最小线程池数量
     */
    static int minPoolSize = 5;

    static {
        // This is the default fraction of the app's memory class used when the configured memory
        // size is under 2 MB. For example, a memory class of 64 gives roughly 19.2 MB.
        memoryCachePercent = 0.3f;
    }

    /**
     * 可用内存
     */
    int memoryCacheSize;

    /**
     * 可用硬盘
     */
    int diskCacheSize;

    /**
     * 缓存路径
     */
    File cachePath;

    /**
     * 线程池数量
     */
    int poolSize;

    /**
     * 宽
     */
    private int width;

    /**
     * 高
     */
    private int height;

    /**
     * 上下文
     */
    private Context context;

    /**
     * 内存缓存
     */
    private MemoryCache memoryCache;

    /**
     * 硬盘缓存
     */
    private DiskCache diskCache;

    /**
     * When this is left null, the processor falls back to DefaultBitmapDecode.
     */
    private BitmapDecode bitmapDecode;

    /**
     * Keys are URL prefixes. The processor copies this map during initBitmapConfig and uses the
     * first entry whose key starts the URL. HashMap order is unspecified, so overlapping prefixes
     * have no fixed priority.
     */
    private HashMap<String, BitmapFetcher> bitmapFetchers = new HashMap<String, BitmapFetcher>();

    /**
     * These two drawables apply only to a DisplayView that has none of its own.
     */
    private Drawable loadingDrawable;

    private Drawable failureDrawable;

    /**
     * If this is left null, the handler installs an OnSimpleBitmapListener.
     */
    private OnBitmapListener onBitmapListener;

    /**
     * The context is kept for system services, the memory class and the cache directory. Default
     * fetchers are registered first, so a later addBitmapFetcher with the same key replaces them.
     */
    public BitmapConfig(Context context) {
        this.context = context;

        addBitmapFetcher("http", new UrlBitmapFetcher());
        addBitmapFetcher("https", new UrlBitmapFetcher());
        addBitmapFetcher("/", new FileBitmapFetcher());

        WindowManager windowManager = (WindowManager) this.context.getSystemService(Context.WINDOW_SERVICE);

        DisplayMetrics displayMetrics = new DisplayMetrics();

        windowManager.getDefaultDisplay().getMetrics(displayMetrics);

        // Width always becomes the shorter side and height the longer, whatever the orientation.
        // For example, a 1920x1080 landscape screen gives width 1080 and height 1920.
        boolean portrait = displayMetrics.widthPixels < displayMetrics.heightPixels;

        int width = (portrait ? displayMetrics.widthPixels : displayMetrics.heightPixels);

        int height = (portrait ? displayMetrics.heightPixels : displayMetrics.widthPixels);

        // These are static, so each new config only keeps or raises the previous values. The 720
        // and 1280 fallbacks apply when no value is stored and the screen side is not larger.
        if (width > defaultWidth) {
            defaultWidth = width;
        } else if (defaultWidth == 0) {
            defaultWidth = 720;
        }

        if (height > defaultHeight) {
            defaultHeight = height;
        } else if (defaultHeight == 0) {
            defaultHeight = 1280;
        }
    }

    /**
     * Tries the app's external cache path when storage is mounted and the path exists or can be
     * created. Otherwise it uses Context.getCacheDir, and as a last resort a path under /data/data
     * built from the package name. A BitmapCache subfolder is then appended and created.
     */
    static File getCacheDirectory(Context context) {

        File cacheDir = null;

        String stage = "";

        // Any exception from the storage query is swallowed, and the external branch runs only if
        // a mounted state was read.
        try {
            stage = Environment.getExternalStorageState();
        } catch (Exception e) {
        }

        if (Environment.MEDIA_MOUNTED.equals(stage)) {

            String path = "/Android/data/" + context.getPackageName() + "/cache/";

            cacheDir = new File(Environment.getExternalStorageDirectory() + path);

            // A path that neither exists nor can be created is dropped, so the internal fallbacks
            // apply.
            if (!cacheDir.exists() && !cacheDir.mkdirs()) {
                cacheDir = null;
            }

        }

        if (cacheDir == null) {
            cacheDir = context.getCacheDir();
        }

        if (cacheDir == null) {
            cacheDir = new File("/data/data/" + context.getPackageName() + "/cache/");
        }

        if (cacheDir != null) {
            // The subfolder keeps this library's files apart from anything else in the same cache
            // directory.
            cacheDir = new File(cacheDir, "BitmapCache/");
            cacheDir.mkdirs();
        }

        return cacheDir;
    }

    final Context getContext() {
        return context;
    }

    /**
     * A duplicate key overwrites the earlier fetcher. Changes made after initBitmapConfig are not
     * seen, because the processor works from its own copy.
     */
    public void addBitmapFetcher(String key, BitmapFetcher fetcher) {
        bitmapFetchers.put(key, fetcher);
    }

    public void configBitmapDecode(BitmapDecode bitmapDecode) {
        this.bitmapDecode = bitmapDecode;
    }

    /**
     * A disk cache set here is used as it is, and cachePath and diskCacheSize are then ignored.
     */
    public void configDiskCache(DiskCache diskCache) {
        this.diskCache = diskCache;
    }

    /**
     * A memory cache set here is used as it is, and memoryCacheSize is then ignored.
     */
    public void configMemoryCache(MemoryCache memoryCache) {
        this.memoryCache = memoryCache;
    }

    public BitmapDecode getBitmapDecode() {
        return bitmapDecode;
    }

    public HashMap<String, BitmapFetcher> getBitmapFetchers() {
        return bitmapFetchers;
    }

    public File getCachePath() {
        return cachePath;
    }

    public DiskCache getDiskCache() {
        return diskCache;
    }

    public int getDiskCacheSize() {
        return diskCacheSize;
    }

    public Drawable getFailureDrawable() {
        return failureDrawable;
    }

    public int getHeight() {
        return height;
    }

    public Drawable getLoadingDrawable() {
        return loadingDrawable;
    }

    public MemoryCache getMemoryCache() {
        return memoryCache;
    }

    public int getMemoryCacheSize() {
        return memoryCacheSize;
    }

    public OnBitmapListener getOnBitmapListener() {
        return onBitmapListener;
    }

    public int getPoolSize() {
        return poolSize;
    }

    public int getWidth() {
        return width;
    }

    /**
     * A null path lets the handler pick one with getCacheDirectory. The path matters only when no
     * DiskCache was configured.
     */
    public BitmapConfig setCachePath(File cachePath) {
        this.cachePath = cachePath;

        return this;
    }

    /**
     * Sizes below 5 MB are raised to 5 MB when the handler builds its default disk cache.
     */
    public void setDiskCacheSize(int diskCacheSize) {
        this.diskCacheSize = diskCacheSize;
    }

    public void setFailureDrawable(Drawable failureDrawable) {
        this.failureDrawable = failureDrawable;
    }

    /**
     * A height of zero or less is replaced at init by the static defaultHeight.
     */
    public void setHeight(int height) {
        this.height = height;
    }

    public void setLoadingDrawable(Drawable loadingDrawable) {
        this.loadingDrawable = loadingDrawable;
    }

    /**
     * Converts a fraction of the memory class, which is in megabytes, into bytes, overwriting any
     * size set earlier. For example, a class of 128 with percent 0.25 gives 32 * 1048576 =
     * 33554432 bytes.
     */
    public BitmapConfig setMemoryCachePercent(float percent) {
        int memoryClass = ((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE)).getMemoryClass();

        memoryCacheSize = Math.round(memoryClass * percent * 1024 * 1024);

        return this;
    }

    /**
     * The size is in bytes. A value under 2 MB is replaced by the percent-based size during
     * initBitmapConfig.
     */
    public BitmapConfig setMemoryCacheSize(int memoryCacheSize) {
        this.memoryCacheSize = memoryCacheSize;

        return this;
    }

    public void setOnBitmapListener(OnBitmapListener onBitmapListener) {
        this.onBitmapListener = onBitmapListener;
    }

    /**
     * Values below 5 are replaced at init by the available processor count plus one, or by 5 if
     * that is larger.
     */
    public void setPoolSize(int poolSize) {
        this.poolSize = poolSize;
    }

    /**
     * A width of zero or less is replaced at init by the static defaultWidth.
     */
    public void setWidth(int width) {
        this.width = width;
    }
}
