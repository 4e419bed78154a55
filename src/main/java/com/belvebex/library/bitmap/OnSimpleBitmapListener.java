/*
 * Puts each drawable given to onStart, onSuccess or onFailure on the DisplayView's view through
 * one helper, and ignores progress and cancellation.
 */
package com.belvebex.library.bitmap;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;

import com.belvebex.library.bitmap.view.DisplayView;

/**
 * 默认回调：ImageView 设为图片内容，其他 View 设为背景
 */
public class OnSimpleBitmapListener implements OnBitmapListener {

    private static void show(DisplayView displayView, Drawable drawable) {
        // Null when the DisplayView has no view or its weakly held view was collected, and then
        // nothing is shown.
        View view = displayView.getView();

        // An ImageView gets the drawable as its content, so its scale type applies; any other view
        // gets it as background.
        if (view instanceof ImageView) {
            ((ImageView) view).setImageDrawable(drawable);
        } else if (view != null) {
            view.setBackground(drawable);
        }
    }

    @Override
    public void onStart(DisplayView displayView, Drawable drawable) {
        show(displayView, drawable);
    }

    @Override
    public void onProgress(DisplayView displayView, long total, long completed) {
    }

    @Override
    public void onSuccess(DisplayView displayView, Drawable drawable) {
        show(displayView, drawable);
    }

    @Override
    public void onFailure(DisplayView displayView, Drawable drawable) {
        show(displayView, drawable);
    }

    @Override
    public void onCancelled(DisplayView displayView) {
    }
}
