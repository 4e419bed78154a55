/*
 * Thin wrappers over android.util.Log: the one-argument forms log under the fixed TAG, the
 * two-argument form under the caller's tag.
 */
package com.my.utils;

import android.util.Log;

/**
 * 日志输出，统一使用一个默认TAG
 */
public class LogUtil {

	private static final String TAG = "cyj";

	public static void i(String msg) {
		Log.i(TAG, msg);
	}

	public static void i(String tag, String msg) {
		Log.i(tag, msg);
	}

	public static void e(String msg) {
		Log.e(TAG, msg);
	}
}
