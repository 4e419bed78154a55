/*
 * Application subclass that collects process-wide state in static fields: version info, screen
 * size, device id, the logged-in user object, the image loader and the list of open activities.
 * onCreate fills these in order; the context is stored first because the image loader
 * configuration and the toasts are built from it. Static helpers then use this state to load
 * images with shared defaults, persist the user object through FileSaveHandler, and post toasts to
 * a main-thread Handler so only the newest toast is visible.
 */
package com.ixvovex.cyj.basis;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.os.Handler;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.Toast;

import com.baidu.mapapi.SDKInitializer;
import com.ixvovex.cyj.BuildConfig;
import com.ixvovex.cyj.R;
import com.ixvovex.cyj.bean.HomeCityListData;
import com.ixvovex.cyj.bean.LoginBean;
import com.belvebex.library.basis.gadget.FileSaveHandler;
import com.belvebex.library.http.HttpHandler;
import com.my.utils.LogUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;
import com.nostra13.universalimageloader.core.download.ImageDownloader;

import java.util.LinkedList;
import java.util.List;

public class BasisApp extends Application {
	public static HomeCityListData mCityData;
	public static ImageLoader imageLoader;
	public static DisplayImageOptions defautOptions;
	public static AnimateFirstDisplayListener defautDisplaylitener;
	public static Context sContext;
	public static boolean isProgramExit = false;
	private static BasisApp APP;
	public static int mVersionCode = 1;
	public static String mVersionName = "1.0.0";
	public static LoginBean mUserBean;
	public static int mScreenWidth;
	public static int mScreenHeight;
	public static int mTopHeight;

	@Override
	public void onCreate() {
		super.onCreate();
		// This is set first because initImageLoader and the toast helpers read sContext.
		sContext = getBaseContext();
		isProgramExit = false;
		setVersionInfo();
		setScreenSize();
		setIMEI();
		APP = this;
		SDKInitializer.initialize(BasisApp.this);
		// The user object saved at the last login is read back from its cache file only when none
		// is already held in memory.
		loadUserBean();
		HttpHandler.configDebug(BuildConfig.DEBUG);
		initImageLoader();
		// Created in Application.onCreate, which runs on the main thread, so runnables posted by
		// showToast run there; showToast must not be called before this line.
		handler = new Handler();
        // The path ends with "/" so callers can append file names directly.
        DIR_PATH_USER = getFilesDir().getAbsolutePath() + "/";
		SDKInitializer.initialize(this);
	}

	/**
	 * Activities built on BasicTabHttpActivity add themselves in onCreate and remove themselves in
	 * onDestroy; finishAll walks this list.
	 */
	public static List<Activity> activityList = new LinkedList<Activity>();

	private static Handler handler;

	private void setVersionInfo() {
		PackageInfo packageInfo;
		try {
			packageInfo = getPackageManager().getPackageInfo(
					getPackageName(), 0);
			// If the package lookup fails, the defaults 1 and "1.0.0" stay in place.
			mVersionCode = packageInfo.versionCode;
			mVersionName = packageInfo.versionName;
		} catch (PackageManager.NameNotFoundException e) {
			// ignore
		}
	}

	/**
	 * 用户唯一标识
	 */
	public static String IMEI;
	public static String DIR_PATH_USER;

	private void setIMEI() {
		TelephonyManager telephonyManager = (TelephonyManager) getSystemService(
				Context.TELEPHONY_SERVICE);
		IMEI = telephonyManager.getDeviceId();
	}

	/**
	 * 设置分辨率
	 */
	private void setScreenSize() {
		WindowManager windowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
		Display display = windowManager.getDefaultDisplay();
		DisplayMetrics outMetrics = new DisplayMetrics();
		display.getMetrics(outMetrics);
		// A square display counts as landscape, which gives the same values either way.
		boolean isPortrait = outMetrics.widthPixels < outMetrics.heightPixels;
		// Width always holds the shorter side and height the longer one, whatever the current
		// rotation. For example, a 1920x1080 landscape reading gives mScreenWidth = 1080 and
		// mScreenHeight = 1920.
		mScreenWidth = isPortrait ? outMetrics.widthPixels
				: outMetrics.heightPixels;
		mScreenHeight = isPortrait ? outMetrics.heightPixels
				: outMetrics.widthPixels;
	}



	/**
	 * @param imageAware
	 * @param url
	 * @param options
	 * @param imgLoadingListener
	 */
	public static void displayImage(ImageView imageAware, String url,
			DisplayImageOptions options, ImageLoadingListener imgLoadingListener) {
		if (TextUtils.isEmpty(url))
			url = "";
		LogUtil.i("" + ImageDownloader.Scheme.DRAWABLE.toString());
		// Only a non-empty value that is not a drawable reference and has no "http:" or "https:"
		// is taken as a local path and given the file prefix.
		if (!url.startsWith(Constants.DRAWABLE_PREFIX)
				&& !TextUtils.isEmpty(url) && !url.contains("http:") && !url.contains("https:")) {
			// For example, "/sdcard/a.jpg" becomes Constants.FILE_PREFIX + "/sdcard/a.jpg", while
			// an http URL or an empty string is passed on unchanged.
			url = Constants.FILE_PREFIX + url;
		}
		imageLoader.displayImage(url, imageAware,
				options, imgLoadingListener);
	}

	/**
	 * @param imageAware
	 * @param url
	 */
	public static void displayImage(ImageView imageAware, String url) {
		displayImage(imageAware, url, defautOptions, defautDisplaylitener);
	}

	/**
	 * @param imageAware
	 * @param url
	 * @param defautImgRes
	 */
	public static void displayImage(ImageView imageAware, String url,
			int defautImgRes) {
		// The default options, including their caching settings, are copied, and only the loading,
		// empty-URI and failure placeholders are replaced with the given resource.
		DisplayImageOptions options = new DisplayImageOptions.Builder()
				.cloneFrom(defautOptions)
				.showImageOnLoading(defautImgRes)
				.showImageForEmptyUri(defautImgRes).showImageOnFail(defautImgRes)
				.build();
		displayImage(imageAware, url, options, defautDisplaylitener);
	}

	/**
	 * 本地加载用户成功登录后返回的Bean
	 */
	private void loadUserBean() {
		if (mUserBean == null)
			mUserBean = (LoginBean) FileSaveHandler
					.readObject(LoginBean.FILE_CACHE);
	}

	public static void saveUserBean() {
		// This writes whatever mUserBean currently holds, so set the field before calling.
		FileSaveHandler.saveObject(LoginBean.FILE_CACHE,
				mUserBean);
	}

	public static void removeUserBean() {
		// Only the cache file is deleted; the in-memory mUserBean keeps its value.
		FileSaveHandler.removeObject(LoginBean.FILE_CACHE);
	}

	public static BasisApp context() {
		// Returns the instance stored in onCreate, or null if called before that.
		return APP;
	}

	public static boolean isSDCardEnable() {
		return Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED);
	}

	static Toast mToast;

	public static void showToast(final int resid) {
		// The work is posted so callers on any thread can use this; cancelling the previous toast
		// first keeps only the newest message on screen.
		handler.post(new Runnable() {
			@Override
			public void run() {
				if (mToast != null)
					mToast.cancel();
				mToast = Toast.makeText(sContext, resid, Toast.LENGTH_SHORT);
				mToast.show();
			}
		});
	}

	/**
	 * 显示并关闭上一个提示
	 *
	 * @param text
	 */
	public static void showToast(final String text) {
		// Same main-thread posting and cancel-then-show order as the resource-id version, but for
		// a text message.
		handler.post(new Runnable() {
			@Override
			public void run() {
				if (mToast != null)
					mToast.cancel();
				mToast = Toast.makeText(sContext, text, Toast.LENGTH_SHORT);
				mToast.show();
			}
		});
	}

	private void initImageLoader() {
		imageLoader = ImageLoader.getInstance();
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(
				sContext)
				.memoryCacheSize(8 * 1024 * 1024)
				// 8Mb
				.build();
		imageLoader.init(config);
		defautDisplaylitener = new AnimateFirstDisplayListener();
		// Images cached in memory and on disc show img_default while loading, for an empty URI and
		// on failure.
		defautOptions = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.img_default)
				.showImageForEmptyUri(R.drawable.img_default)
				.showImageOnFail(R.drawable.img_default).cacheInMemory(true)
				.cacheOnDisc(true).build();
	}

	public void finishAll() {
		// finish() only requests closing; the list is then cleared so it no longer holds these
		// activities.
		for (Activity act : activityList) {
			act.finish();
		}
		activityList.clear();
	}

}
