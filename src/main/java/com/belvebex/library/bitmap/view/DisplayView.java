/*
 * Describes one image load: a weakly held target view, its urls, the decode size, loading and
 * failure drawables, and a listener. id tells load targets apart. Memory cache keys are made per
 * url together with the decode size, and the disk key comes from the last url only. A view-less
 * load never reports itself cancelled.
 */
package com.belvebex.library.bitmap.view;

import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;

import com.belvebex.library.bitmap.OnBitmapListener;

import java.lang.ref.WeakReference;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Arrays;

/**
 * 一次图片加载：显示的 View（可为空，仅缓存）、地址及加载参数。只加载最后一个地址，前面的地址
 * 仅作内存缓存中的占位图
 */
public class DisplayView {

    /**
     * 弱引用，View 被回收后加载视为取消
     */
    private WeakReference<View> view;

    /**
     * Loads into the same view share an id, and without a view equal url arrays do; identity
     * hashes can collide, so ids are not guaranteed unique.
     */
    private int id;

    private String[] imageUrls;

    private int width;

    private int height;

    private Drawable loadingDrawable;

    private Drawable failureDrawable;

    private OnBitmapListener onBitmapListener;

    public DisplayView(String... imageUrls) {
        this(null, imageUrls);
    }

    public DisplayView(View view, String... imageUrls) {
        this.imageUrls = imageUrls;

        if (view != null) {
            this.view = new WeakReference<View>(view);
            // The identity hash ignores any equals or hashCode the view overrides.
            id = System.identityHashCode(view);
        } else {
            // 无 View 时按地址区分任务
            id = Arrays.hashCode(imageUrls);
        }
    }

    public int getId() {
        return id;
    }

    public View getView() {
        return (view != null ? view.get() : null);
    }

    /**
     * False when no view was given; true only after a given view has been collected.
     */
    public boolean isCancel() {
        return (view != null && view.get() == null);
    }

    public String[] getImageUrls() {
        return imageUrls;
    }

    /**
     * 0 for a null array; calling with no urls gives an empty array, so also 0.
     */
    public int size() {
        return (imageUrls != null ? imageUrls.length : 0);
    }

    /**
     * 地址加上解码宽高，同一地址不同尺寸分别缓存；地址为空时返回 null
     */
    public String getMemoryCacheKey(int index) {
        // index must lie in 0..size()-1.
        String url = imageUrls[index];

        // For url a.png at 200x150 the key is a.png#200x150, so width and height must be set
        // before keys are made.
        return (TextUtils.isEmpty(url) ? null : url + "#" + width + "x" + height);
    }

    /**
     * 最后一个地址的 MD5，作缓存文件名
     */
    public String getDiskCacheKey() {
        // Throws if the array is empty or the last url is null.
        String url = imageUrls[imageUrls.length - 1];

        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(url.getBytes(StandardCharsets.UTF_8));

            // %032x zero-pads the 128-bit digest to 32 hex characters, since BigInteger drops
            // leading zeros.
            return String.format("%032x", new BigInteger(1, digest));
        } catch (NoSuchAlgorithmException e) {
            // Falls back to the decimal String hash, which may start with a minus sign.
            return String.valueOf(url.hashCode());
        }
    }

    /**
     * 0 until set.
     */
    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public Drawable getLoadingDrawable() {
        return loadingDrawable;
    }

    public void setLoadingDrawable(Drawable loadingDrawable) {
        this.loadingDrawable = loadingDrawable;
    }

    public Drawable getFailureDrawable() {
        return failureDrawable;
    }

    public void setFailureDrawable(Drawable failureDrawable) {
        this.failureDrawable = failureDrawable;
    }

    public OnBitmapListener getOnBitmapListener() {
        return onBitmapListener;
    }

    public void setOnBitmapListener(OnBitmapListener onBitmapListener) {
        this.onBitmapListener = onBitmapListener;
    }
}
