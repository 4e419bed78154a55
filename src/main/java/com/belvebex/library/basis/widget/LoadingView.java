/*
 * Wraps an existing content view in a new FrameLayout that takes the content's place and index in
 * its parent, and stacks a hidden background layer holding a spinning progress image over the
 * content. show() makes that layer visible, starts the rotation, takes focus, hides the soft
 * keyboard and notifies the listener, and hide() undoes these steps. The visibility of the
 * background layer is the only record of the shown state, and both touch interception and
 * reattachment read it. The content view must already have a parent when a constructor runs,
 * because addView reads and edits that parent.
 */
package com.belvebex.library.basis.widget;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.belvebex.library.basis.win.ExpandFragment;

import java.io.IOException;
import java.io.InputStream;

public class LoadingView {

    /**
     * Milliseconds per full turn, so with the linear interpolator the spinner turns at a steady
     * 360 / 0.8 = 450 degrees per second.
     */
    static final int ROTATION_ANIMATION_DURATION = 800;
    static final Interpolator ANIMATION_INTERPOLATOR = new LinearInterpolator();

    private Context mContext;
    private RootView mRootView;
    private View mContentView;
    private Animation mAnimation;
    private ViewGroup mBackgroundView;

    private View mProgressView;
    private OnLoadingListener mOnLoadingListener;
    private boolean isModality;

    public interface OnLoadingListener {
        void onLoadingShow(LoadingView loadingView);

        void onLoadingHide(LoadingView loadingView);
    }

    /**
     * Replaces the content view in its parent. It is focusable so that show() can pull focus away
     * from inputs inside the content.
     */
    private class RootView extends FrameLayout {
        public RootView(Context context) {
            super(context);
            setFocusable(true);
            setFocusableInTouchMode(true);
        }

        /**
         * Returning true while shown and modal sends every touch to this root, so no child of the
         * content receives it. When not modal, touches are dispatched to the children as usual
         * even while the spinner shows.
         */
        @Override
        public boolean onInterceptTouchEvent(MotionEvent ev) {
            return isShow() && isModality;
        }

        /**
         * Detaching clears the animation, so a root reattached while shown must restart the spin
         * here.
         */
        @Override
        protected void onAttachedToWindow() {
            super.onAttachedToWindow();
            if (isShow()) {
                mProgressView.clearAnimation();
                mProgressView.startAnimation(mAnimation);
            }
        }

        @Override
        protected void onDetachedFromWindow() {
            super.onDetachedFromWindow();
            mProgressView.clearAnimation();
        }
    }

    /**
     * Wraps the first child of the decor view and is modal. The resId constructors below never
     * call setModality, so they leave isModality at its default of false.
     */
    public LoadingView(Activity activity) {
        this(activity, ((ViewGroup) activity.getWindow().getDecorView()).getChildAt(0));
        setModality(true);
    }

    public LoadingView(ExpandFragment expandFragment) {
        this(expandFragment.getActivity(), expandFragment.getContentView());
        setModality(true);
    }

    public LoadingView(Activity activity, int resId) {
        this(activity, activity.findViewById(resId));
    }

    public LoadingView(ExpandFragment expandFragment, int resId) {
        this(expandFragment.getActivity(), expandFragment.findViewById(resId));
    }

    /**
     * init must run before addView, which inserts the background and progress views that init
     * creates.
     */
    public LoadingView(Context context, View contentView) {
        this.mContext = context;
        this.mRootView = new RootView(context);
        this.mContentView = contentView;
        init(context);
        addView();
    }

    private void init(Context context) {
        // 初始动画
        mAnimation = new RotateAnimation(0, 360, RotateAnimation.RELATIVE_TO_SELF, 0.5f, RotateAnimation.RELATIVE_TO_SELF, 0.5f);
        mAnimation.setInterpolator(ANIMATION_INTERPOLATOR);
        mAnimation.setDuration(ROTATION_ANIMATION_DURATION);
        mAnimation.setRepeatCount(Animation.INFINITE);
        mAnimation.setRepeatMode(Animation.RESTART);
        mAnimation.setStartTime(Animation.START_ON_FIRST_FRAME);
        // 初始进度View
        BitmapFactory.Options options = new BitmapFactory.Options();
        // The images are treated as drawn for 240 dpi and scaled to the screen density. For
        // example, a 48 px image decodes to 96 px on a 480 dpi screen.
        options.inDensity = DisplayMetrics.DENSITY_HIGH;
        options.inTargetDensity = getResources().getDisplayMetrics().densityDpi;
        Bitmap progressBitmap = null;
        // A read error is swallowed, which leaves progressBitmap null and the image view empty.
        try (InputStream in = LoadingView.class.getResourceAsStream("/com/belvebex/library/basis/bitmap/ic_loading.png")) {
            progressBitmap = BitmapFactory.decodeStream(in, null, options);
        } catch (IOException e) {
        }
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.gravity = Gravity.CENTER;
        ImageView progressView = new ImageView(context);
        progressView.setLayoutParams(layoutParams);
        progressView.setImageBitmap(progressBitmap);
        mProgressView = progressView;
        // 初始背景
        Bitmap backgroundBitmap = null;
        try (InputStream in = LoadingView.class.getResourceAsStream("/com/belvebex/library/basis/bitmap/bg_loading.png")) {
            backgroundBitmap = BitmapFactory.decodeStream(in, null, options);
        } catch (IOException e) {
        }
        mBackgroundView = new FrameLayout(context);
        // The background shares the same params instance as the progress view, so it is
        // WRAP_CONTENT, centred, and sized by its own content and background.
        mBackgroundView.setLayoutParams(layoutParams);
        mBackgroundView.setBackgroundDrawable(new BitmapDrawable(getResources(), backgroundBitmap));
        mBackgroundView.setVisibility(View.GONE);
    }

    private void addView() {
        //先从parentView中移除mContentView
        ViewGroup parentView = (ViewGroup) mContentView.getParent();
        int index = 0;
        for (; index < parentView.getChildCount(); index++) {
            if (mContentView == parentView.getChildAt(index)) {
                parentView.removeViewAt(index);
                break;
            }
        }

        ViewGroup.LayoutParams layoutParams = mContentView.getLayoutParams();
        FrameLayout.LayoutParams contentParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

        if (layoutParams instanceof LinearLayout.LayoutParams) {
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) layoutParams;
            if (params.weight != 0){
                if(layoutParams.width == 0){
                    contentParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
                    contentParams.height = layoutParams.height;
                    addView(mContentView, contentParams);
                }else{
                    contentParams.width = layoutParams.width;
                    contentParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
                    addView(mContentView, contentParams);
                }
            }else{
                contentParams.width = layoutParams.width;
                contentParams.height = layoutParams.height;
                addView(mContentView, contentParams);
            }
        } else {
            addView(mContentView, contentParams);
        }

        // The background is added after the content so it draws on top of it.
        mBackgroundView.addView(mProgressView);
        addView(mBackgroundView);
        parentView.addView(mRootView, index, layoutParams);
    }

    Resources getResources() {
        return mContext.getResources();
    }

    /**
     * Uses the child's own params, which for the background are the centred WRAP_CONTENT ones from
     * init.
     */
    void addView(View child) {
        addView(child, child.getLayoutParams());
    }

    void addView(View child, ViewGroup.LayoutParams layoutParams) {
        mRootView.addView(child, layoutParams);
    }

    /**
     * Calling show() again restarts the animation and notifies the listener again. The keyboard is
     * hidden using the window token of the now visible background.
     */
    public void show() {
        mBackgroundView.setVisibility(View.VISIBLE);
        mRootView.requestFocus();
        mProgressView.startAnimation(mAnimation);
        InputMethodManager inputMethodManager = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (inputMethodManager.isActive()) {
            inputMethodManager.hideSoftInputFromWindow(mBackgroundView.getWindowToken(), 0);
        }

        if (mOnLoadingListener != null) {
            mOnLoadingListener.onLoadingShow(this);
        }
    }

    /**
     * The listener is notified even when the view was already hidden.
     */
    public void hide() {
        mProgressView.clearAnimation();
        mBackgroundView.setVisibility(View.GONE);
        mRootView.clearFocus();
        if (mOnLoadingListener != null) {
            mOnLoadingListener.onLoadingHide(this);
        }
    }

    public void toggle() {
        if (isShow()) {
            hide();
        } else {
            show();
        }
    }

    public boolean isShow() {
        return mBackgroundView.getVisibility() == View.VISIBLE;
    }

    public View getContentView() {
        return mContentView;
    }

    public void setLoadingResource(int resId) {
        if (mProgressView instanceof ImageView) {
            ((ImageView) mProgressView).setImageResource(resId);
        }
    }

    public void setLoadingBitmap(Bitmap bitmap) {
        if (mProgressView instanceof ImageView) {
            ((ImageView) mProgressView).setImageBitmap(bitmap);
        }
    }

    public void setLoadingDrawable(Drawable drawable) {
        if (mProgressView instanceof ImageView) {
            ((ImageView) mProgressView).setImageDrawable(drawable);
        }
    }

    /**
     * The running animation stops now, and the new one starts only at the next show() or
     * reattachment while shown.
     */
    public void setLoadingAnimation(Animation animation) {
        mProgressView.clearAnimation();
        mAnimation = animation;
    }

    /**
     * The new progress view is not animated until the next show() or reattachment. If it is not an
     * ImageView, the setLoading image setters above do nothing.
     */
    public void setProgressView(View progressView) {
        mBackgroundView.removeView(mProgressView);
        this.mProgressView = progressView;
        mBackgroundView.addView(progressView);
    }

    public View getProgressView() {
        return mProgressView;
    }

    /**
     * Replaces the background decoded from the bundled image in init.
     */
    public void setLoadingBackground(Drawable background) {
        mBackgroundView.setBackgroundDrawable(background);
    }

    public void setLoadingBackground(int bgResId) {
        mBackgroundView.setBackgroundResource(bgResId);
    }

    /**
     * 设置LoadingView为模态,使event不传递到LoadingView之下的View
     */
    public void setModality(boolean modality) {
        isModality = modality;
    }

    public boolean isModality() {
        return isModality;
    }

    /**
     * Holds one listener at a time. A later call replaces the earlier one, and passing null stops
     * the callbacks.
     */
    public void setOnLoadingListener(OnLoadingListener onLoadingListener) {
        mOnLoadingListener = onLoadingListener;
    }
}
