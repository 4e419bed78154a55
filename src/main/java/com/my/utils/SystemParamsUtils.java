/*
 * Returns a device identifier: the telephony device ID when it can be read, otherwise the
 * ANDROID_ID secure setting.
 */
package com.my.utils;

import android.content.Context;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.ixvovex.cyj.basis.BasisApp;

/**
 * 手机的系统参数
 */
public class SystemParamsUtils {

	/**
	 * 手机的唯一标识：IMEI；读不到时（无电话功能，或Android 10起不许普通应用读取）用ANDROID_ID
	 */
	public static String getIMEI(Context context) {
		try {
			TelephonyManager tm = (TelephonyManager) context
					.getSystemService(Context.TELEPHONY_SERVICE);
			String imei = tm.getDeviceId();
			if (!TextUtils.isEmpty(imei)) {
				return imei;
			}
		} catch (SecurityException e) {
			// 没有读取权限
		}
		// Reached on an empty ID or after a SecurityException; any other exception still
		// propagates.
		return Settings.Secure.getString(context.getContentResolver(),
				Settings.Secure.ANDROID_ID);
	}

	/**
	 * 同 getIMEI(Context)，用应用的Context
	 */
	public static String getIMEI() {
		// BasisApp.sContext must already be set, or getIMEI(Context) fails with a
		// NullPointerException.
		return getIMEI(BasisApp.sContext);
	}
}
