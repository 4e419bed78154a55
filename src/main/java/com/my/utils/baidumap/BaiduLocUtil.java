/*
 * Wraps a Baidu LocationClient with GPS on and bd09ll coordinates. Each fix it receives is written
 * to the two static fields, which every instance shares, and then the instance's own listener is
 * told. Callers construct it, optionally set a listener, start it, and stop it later; starLocAgain
 * asks for a fresh fix.
 */
package com.my.utils.baidumap;

import android.content.Context;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;

/**
 * 百度定位：定位结果保存在静态的mLocation、mAddress中，供各界面读取
 */
public class BaiduLocUtil {

	/** 最近一次成功定位的结果，未定位过为null */
	public static BDLocation mLocation;
	/** 最近一次定位的地址，如“福建省厦门市思明区” */
	public static String mAddress;

	private LocationClient mLocClient;
	/**
	 * May stay null; each callback checks it before use.
	 */
	private OnLocationGetListener mListener;

	public interface OnLocationGetListener {
		void onLocationGet();

		void onLocationFail();
	}

	public BaiduLocUtil(Context context) {
		mLocClient = new LocationClient(context);
		LocationClientOption option = new LocationClientOption();
		option.setOpenGps(true);
		option.setCoorType("bd09ll");
		mLocClient.setLocOption(option);
		mLocClient.registerLocationListener(new BDLocationListener() {
			@Override
			public void onReceiveLocation(BDLocation location) {
				// 没有定位到时保留上一次的结果
				if (location == null) {
					if (mListener != null)
						mListener.onLocationFail();
					return;
				}
				// The statics are replaced only on a non-null fix, and both together, so they
				// describe the same fix.
				mLocation = location;
				mAddress = location.getAddrStr();
				if (mListener != null)
					mListener.onLocationGet();
			}
		});
	}

	public void setOnLocationGetListener(OnLocationGetListener listener) {
		mListener = listener;
	}

	/**
	 * 开始定位
	 */
	public void starLocation() {
		mLocClient.start();
	}

	/**
	 * 再定位一次；还没开始定位时先开始
	 */
	public void starLocAgain() {
		// A nonzero return means the request was not accepted, which is handled here by starting
		// the client.
		if (mLocClient.requestLocation() != 0) {
			mLocClient.start();
		}
	}

	/**
	 * 停止定位
	 */
	public void stop() {
		mLocClient.stop();
	}
}
