/*
 * Receives the stages of one image load into a DisplayView: start, byte progress as total and
 * completed counts, then success, failure or cancellation.
 */
package com.belvebex.library.bitmap;

import android.graphics.drawable.Drawable;

import com.belvebex.library.bitmap.view.DisplayView;

/**
 * 图片加载回调，均在主线程调用
 */
public interface OnBitmapListener {

    /**
     * 开始加载，drawable 为载入中图片或已缓存的前一张图片
     */
    void onStart(DisplayView displayView, Drawable drawable);

    void onProgress(DisplayView displayView, long total, long completed);

    void onSuccess(DisplayView displayView, Drawable drawable);

    /**
     * 加载失败，drawable 为失败图片
     */
    void onFailure(DisplayView displayView, Drawable drawable);

    void onCancelled(DisplayView displayView);
}
