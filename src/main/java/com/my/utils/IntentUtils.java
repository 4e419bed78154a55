/*
 * Static helpers that build and fire common system intents from any Context: dialing, calling,
 * sending a bare broadcast, and launching another app by package name.
 */
package com.my.utils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

/**
 * 常用的Intent：打电话、发广播、打开应用
 */
public class IntentUtils {

	/**
	 * 打开拨号界面，号码已填好
	 */
	public static void callToDial(Context context, String tel) {
		// ACTION_DIAL only opens the dialer with the number filled in, so it needs no call
		// permission.
		context.startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + tel)));
	}

	/**
	 * 直接拨打电话
	 */
	public static void call(Context context, String tel) {
		// ACTION_CALL dials at once and needs the CALL_PHONE permission.
		context.startActivity(new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + tel)));
	}

	/**
	 * 发送一个只带action的广播
	 */
	public static void sendBrocastAction(Context context, String action) {
		context.sendBroadcast(new Intent(action));
	}

	/**
	 * 按包名打开应用的启动界面；该包没有启动界面时不做任何事
	 */
	public static void openAppByPacagename(Context context, String packageName) {
		// Returns null when the package is not installed or has no launcher activity.
		Intent intent = context.getPackageManager().getLaunchIntentForPackage(
				packageName);
		if (intent != null) {
			// NEW_TASK lets the launch work even when context is not an Activity.
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(intent);
		}
	}
}
