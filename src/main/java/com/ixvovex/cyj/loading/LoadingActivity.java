/*
 * A splash screen that waits a fixed delay and then opens either GuideActivity or HomeTabActivity.
 * initData clears BasisApp.isProgramExit, sets up the global ImageLoader, posts
 * HANDLER_LOADING_DONE to mHandler with a three-second delay and starts a location request. When
 * that message arrives, GoHome asks MySharedPreferences whether this is the first run to choose
 * the target, then finishes. The HTTP callbacks for HTTP_SESSIONCHECK either go home at once or
 * keep the result in mSessionCheckBean, depending on is_pause_done. onDestroy removes any delayed
 * message still pending.
 */
package com.ixvovex.cyj.loading;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;

import com.ixvovex.cyj.R;
import com.ixvovex.cyj.basis.AnimateFirstDisplayListener;
import com.ixvovex.cyj.basis.BasisApp;
import com.ixvovex.cyj.basis.BasisOtherActivity;
import com.ixvovex.cyj.bean.BasisBean;
import com.ixvovex.cyj.home.HomeTabActivity;
import com.ixvovex.cyj.view.CustomDialog;
import com.my.utils.MySharedPreferences;
import com.my.utils.baidumap.BaiduLocUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

/**
 * <p>
 * Title: LoadingActivity
 * </p>
 * <p>
 * Description: 加载界面
 * </p>
 */
public class LoadingActivity extends BasisOtherActivity {
    private final int LOADING_PAUSE_TIME = 3 * 1000; // 3秒跳转
    private static final int HANDLER_LOADING_DONE = 11;
    /**
     * Shares the value 11 with HANDLER_LOADING_DONE; one tells message ids apart, the other HTTP
     * request ids.
     */
    private static final int HTTP_SESSIONCHECK = 11;

    boolean isFromPush = false;
    boolean is_pause_done = false; // 是否暂停时间完成
    /**
     * Filled by the session-check callbacks when they arrive before the pause is over; httpError
     * stores an empty BasisBean here.
     */
    BasisBean mSessionCheckBean; // sessioncheck异步获取的到数据

    MySharedPreferences mSp;

    /**
     * getInstance returns the process-wide loader, so the setup done here is seen by every other
     * screen that uses it.
     */
    ImageLoader imageLoader = ImageLoader.getInstance(); // 缓存组件
    public DisplayImageOptions defautOptions;
    public AnimateFirstDisplayListener defautDisplaylitener;

    @Override
    public void initConfig(Bundle savedInstanceState) {
        overridePendingTransition(R.anim.loading_fade_enter, R.anim.fade_exit);
        super.initConfig(savedInstanceState);
    }

    @Override
    public void initViews() {
        super.initViews();
        setContentView(R.layout.activity_loading);
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);

        BasisApp.isProgramExit = false;

        // 1.初始化推送
        initPush();
        // 2.初始化初始化缓存组件
        initImageLoader();

        // Has to exist before any HTTP callback, because httpFailure writes the login flag through
        // it.
        mSp = new MySharedPreferences(mContext);
        // 3.延时跳转
        mHandler.sendEmptyMessageDelayed(HANDLER_LOADING_DONE, LOADING_PAUSE_TIME);
        // 4.获取坐标
        new BaiduLocUtil(mContext).starLocation();
    }

    /** 初始化缓存组件 */
    private void initImageLoader() {
        // The check keeps a repeat launch from initializing the shared loader again; defautOptions
        // and defautDisplaylitener are built only on this branch and stay unset when the loader
        // was already initialized.
        if (!imageLoader.isInited()) {
            // 1024 * 1024 * 4 = 4,194,304 bytes, a 4 MB memory cache.
            ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(this).memoryCacheSize(1024 * 1024 * 4)
                    .build();
            // Initialize ImageLoader with configuration.
            imageLoader.init(config);

            defautDisplaylitener = new AnimateFirstDisplayListener();
            // The launcher icon is shown while loading, for empty URIs and on failure; images are
            // cached both in memory and on disk.
            defautOptions = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.ic_launcher)
                    .showImageForEmptyUri(R.drawable.ic_launcher).showImageOnFail(R.drawable.ic_launcher).cacheInMemory(true).cacheOnDisc(true).build();
        }
    }

    private void getLoading() {

    }

    private void initPush() {

    }

    // 延时结束后跳转的handler
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Only HANDLER_LOADING_DONE is acted on. The Handler is created without a Looper
            // argument, so it is bound to the thread building the activity, and GoHome runs there.
            switch (msg.what) {

                case HANDLER_LOADING_DONE:
                    GoHome();
                    break;

                default:
                    break;
            }
        }
    };

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removing the pending message stops GoHome from starting another screen after this one is
        // destroyed, for example when the user leaves during the three-second wait.
        if (mHandler != null)
            mHandler.removeMessages(HANDLER_LOADING_DONE); // 去掉hanlder消息
    }

    /**
     * @Description: 网络异常时弹窗提醒
     * @return void
     */
    private void netExceptionDialog() {
        // Skipped when the activity is already finishing, because the dialog needs a window that
        // is not going away.
        if (!isFinishing()) {
            DialogInterface.OnClickListener mListener = new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // Retry calls getLoading, and the exit button just finishes this screen.
                    if (which == DialogInterface.BUTTON_POSITIVE) {
                        getLoading();
                    } else if (which == DialogInterface.BUTTON_NEGATIVE) {
                        finish();
                    }
                }

            };

            new CustomDialog.Builder(this).setTitle(R.string.app_warn).setMessage(R.string.app_net_exc)
                    .setPositiveButton(R.string.app_retry, mListener).setNegativeButton(R.string.app_exit, mListener).create().show();
        }
    }

    /**
     * @Description: 3秒倒计时结束之后就是执行该操作了
     * @return void
     */
    private void GoHome() {
        MySharedPreferences mSp = new MySharedPreferences(this);

        // 判断程序与第几次运行，如果是第一次运行则跳转到引导界面，否则跳转到主界面
        if (mSp.isFirst(this)) {
            Intent intent = new Intent(mContext, GuideActivity.class);
            startActivity(intent);
        } else {
            Intent intent = new Intent(mContext, HomeTabActivity.class);
            startActivity(intent);

        }

        // finish runs on both branches, so Back from the next screen does not return to the
        // splash.
        finish();
    }

    private void autoLogin() {
    }

    @Override
    public void httpSuccess(int what, Object obj) {
        super.httpSuccess(what, obj);
        switch (what) {
            case HTTP_SESSIONCHECK:
                // Once the pause has elapsed, the result is not kept and the app moves on at once;
                // otherwise the bean waits in mSessionCheckBean.
                if (is_pause_done) {
                    GoHome();
                } else {
                    mSessionCheckBean = (BasisBean) obj;
                }
                break;

            default:
                break;
        }

    }

    @Override
    public boolean httpStart(int what) {
        return true;
    }

    @Override
    public boolean httpStop(int what) {
        return true;
    }

    @Override
    public void httpFailure(int what, Object obj) {
        switch (what) {
            case HTTP_SESSIONCHECK:
                // A failed session check clears the stored login flag, then makes the same
                // go-now-or-keep choice as httpSuccess.
                mSp.putIsLogined(false);
                if (is_pause_done) { // 已经过了暂停时间

                    GoHome();// 跳转首页
                } else {
                    mSessionCheckBean = (BasisBean) obj;
                }
                break;
        }
    }

    @Override
    public void httpError(int what, Throwable error) {

        // Unlike the other two callbacks, this runs for any request id. It moves on by posting
        // HANDLER_LOADING_DONE instead of calling GoHome, so the navigation goes through mHandler.
        mSessionCheckBean = new BasisBean();
        if (is_pause_done) {
            mHandler.sendEmptyMessage(HANDLER_LOADING_DONE);
        }
    }
}
