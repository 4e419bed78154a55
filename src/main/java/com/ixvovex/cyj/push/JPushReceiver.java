/*
 * Handles JPush broadcasts and wraps the push SDK's settings in static helpers. onReceive logs
 * each incoming action, and opening a notification launches the app. A preference flag records
 * whether push is enabled, and initJPush reads it together with the login state to resume or stop
 * push. Alias and tag requests are posted to a static Handler, which calls JPushInterface with one
 * shared callback. That callback stores a success flag in preferences and re-posts an alias
 * request after a timeout.
 */
package com.ixvovex.cyj.push;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import com.ixvovex.cyj.basis.BasisApp;
import com.ixvovex.cyj.bean.LoginBean;
import com.my.utils.IntentUtils;
import com.my.utils.MySharedPreferences;
import com.my.utils.SystemParamsUtils;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

public class JPushReceiver extends BroadcastReceiver {
	private static final String TAG = "JPush";
	public static final String SP_PUSH_ENEABLE = "jpush_enable";
	public static final String SP_PUSH_SUCCESS = "jpush_success";

	@Override
	public void onReceive(Context context, Intent intent) {
		Bundle bundle = intent.getExtras();
		Log.d(TAG,
				"[MyReceiver] onReceive - " + intent.getAction()
						+ ", extras: " + printBundle(bundle));

		// Each branch matches on the action string. Only notification-received and
		// notification-opened do more than log.
		if (JPushInterface.ACTION_REGISTRATION_ID.equals(intent.getAction())) {
			String regId = bundle
					.getString(JPushInterface.EXTRA_REGISTRATION_ID);
			Log.d(TAG, "[MyReceiver] 接收Registration Id : " + regId);

		} else if (JPushInterface.ACTION_MESSAGE_RECEIVED.equals(intent
				.getAction())) {
			Log.d(TAG,
					"[MyReceiver] 接收到推送下来的自定义消息: "
							+ bundle.getString(JPushInterface.EXTRA_MESSAGE));

		} else if (JPushInterface.ACTION_NOTIFICATION_RECEIVED.equals(intent
				.getAction())) {
			Log.d(TAG, "[MyReceiver] 接收到推送下来的通知");
			int notifactionId = bundle
					.getInt(JPushInterface.EXTRA_NOTIFICATION_ID);
			Log.d(TAG, "[MyReceiver] 接收到推送下来的通知的ID: " + notifactionId);
			received(context, bundle);

		} else if (JPushInterface.ACTION_NOTIFICATION_OPENED.equals(intent
				.getAction())) {
			Log.d(TAG, "[MyReceiver] 用户点击打开了通知");

			// The app is launched by its own package name through IntentUtils, and no notification
			// extras are passed on.
			IntentUtils.openAppByPacagename(context, context.getPackageName());

		} else if (JPushInterface.ACTION_RICHPUSH_CALLBACK.equals(intent
				.getAction())) {
			Log.d(TAG,
					"[MyReceiver] 用户收到到RICH PUSH CALLBACK: "
							+ bundle.getString(JPushInterface.EXTRA_EXTRA));

		} else if (JPushInterface.ACTION_CONNECTION_CHANGE.equals(intent
				.getAction())) {
			// Defaults to false when the extra is absent.
			boolean connected = intent.getBooleanExtra(
					JPushInterface.EXTRA_CONNECTION_CHANGE, false);
			Log.e(TAG, "[MyReceiver]" + intent.getAction()
					+ " connected state change to " + connected);
		} else {
			Log.d(TAG, "[MyReceiver] Unhandled intent - " + intent.getAction());
		}
	}

	private void received(Context context, Bundle bundle) {
		String str = bundle.getString(JPushInterface.EXTRA_EXTRA);
	}

	// 打印所有的 intent extra 数据
	private static String printBundle(Bundle bundle) {
		// The notification ID and the connection flag are read with their own typed getters,
		// because Bundle.getString returns null for values that are not strings.
		StringBuilder sb = new StringBuilder();
		for (String key : bundle.keySet()) {
			if (key.equals(JPushInterface.EXTRA_NOTIFICATION_ID)) {
				sb.append("\nkey:" + key + ", value:" + bundle.getInt(key));
			} else if (key.equals(JPushInterface.EXTRA_CONNECTION_CHANGE)) {
				sb.append("\nkey:" + key + ", value:" + bundle.getBoolean(key));
			} else {
				sb.append("\nkey:" + key + ", value:" + bundle.getString(key));
			}
		}
		return sb.toString();
	}

	/**
	 * 初始化推送设置
	 */
	public static void initJPush(Context context) {
		// The disabled preference is checked before login state. When it is off, push is stopped
		// and the method returns without touching the alias.
		if (!isOpen(context)) {
			Log.d("JPush", "推送暂停");
			StopJPush(context);
			return;
		}
		LoginBean beanLogin = LoginBean.getInstance();
		if (beanLogin != null) {
			// The device IMEI is used as the alias, so the alias identifies the device rather than
			// the user.
			String alias = SystemParamsUtils.getIMEI();
			JPushInterface.resumePush(context);
			setAlias(alias);
		}else{
			StopJPush(context);
		}
		Log.d("JPush", "推送启动成功");
	}
	
	/**
	 * 推送启动状态
	 */
	public static boolean isOpen(Context context) {
		// Defaults to true, so push counts as enabled until setIsOpen stores false.
		return new MySharedPreferences(context).getBoolean(SP_PUSH_ENEABLE, true);
	}

	/**
	 * The flag is persisted first, and push is then resumed or stopped at once through the
	 * application context.
	 */
	public static void setIsOpen(Context context, boolean isOpen) {
		MySharedPreferences sp= new MySharedPreferences(context);
		sp.putBoolean(SP_PUSH_ENEABLE, isOpen);
		if (isOpen) {
			JPushInterface.resumePush(context.getApplicationContext());
		} else {
			JPushInterface.stopPush(context.getApplicationContext());
		}
	}
	
	/**
	 * 推送是否注册成功
	 */
	public static boolean isSuccess() {
		// Reads the flag written by setSuccess, defaulting to false until the callback reports
		// code 0.
		return new MySharedPreferences(BasisApp.sContext).getBoolean(SP_PUSH_SUCCESS, false);
	}
	
	/**
	 * Message codes dispatched by mHandler's switch, one per kind of request.
	 */
	private static final int MSG_SET_ALIAS = 1001;//设置云标识
	private static final int MSG_SET_TAGS = 1002;
	private static final int MSG_SET_ALIAS_AND_TAGS = 1003;

	/**
	 * 保存推送是否注册成功
	 */
	public static boolean setSuccess(boolean isSuccess) {
		// Returns its argument so callers can store a flag and use it in one expression.
		new MySharedPreferences(BasisApp.sContext).putBoolean(SP_PUSH_SUCCESS, isSuccess);
		return isSuccess;
	}

	/**
	 * 设置云标识
	 */
	public static void setAlias(String alias) {
		// The request is posted to the Handler instead of calling JPush directly, so initial
		// requests and timeout retries take the same path.
		mHandler.sendMessage(mHandler.obtainMessage(MSG_SET_ALIAS, alias));
	}

	/**
	 * 设置云标签
	 */
	public static void setTags(String tag) {
		mHandler.sendMessage(mHandler.obtainMessage(MSG_SET_TAGS, tag));
	}
	
	/**
	 * 设置复合标识
	 */
	public static void setAliasAndTags(String alias, String tag) {
		// The keys "alias" and "tag" must match the ones the MSG_SET_ALIAS_AND_TAGS case reads
		// back.
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("alias", alias);
		map.put("tag", tag);
		mHandler.sendMessage(mHandler.obtainMessage(MSG_SET_ALIAS_AND_TAGS, map));
	}
	
	/**
	 * 停止推送
	 */
	public static void StopJPush(Context context) {
		// Clears shown notifications, replaces the alias with a fixed value and no callback, and
		// only then stops push.
		JPushInterface.clearAllNotifications(context);
		JPushInterface.setAlias(context, "0", null);
		JPushInterface.stopPush(context);
	}

	/**
	 * Shared by all three Handler cases. Code 0 stores success, and code 6002 re-posts
	 * MSG_SET_ALIAS with the returned alias after 1000 ms, repeating for as long as timeouts
	 * continue. Any other code is only logged, and the success flag is left unchanged.
	 */
	private static final TagAliasCallback mAliasCallback = new TagAliasCallback() {

		@Override
		public void gotResult(int code, String alias, Set<String> tags) {
			String logs;
			switch (code) {
			case 0:
				logs = "Set tag and alias success";
				Log.i(TAG, logs);
				setSuccess(true);
				break;

			case 6002:
				logs = "Failed to set alias and tags due to timeout. Try again after 1s.";
				Log.i(TAG, logs);
				mHandler.sendMessageDelayed(
						mHandler.obtainMessage(MSG_SET_ALIAS, alias), 1000);
				break;

			default:
				logs = "Failed with errorCode = " + code;
				Log.e(TAG, logs);
			}
		}

	};

	/**
	 * Created with the no-argument constructor in a static initializer, so it binds to the looper
	 * of the thread that first loads this class.
	 */
	private static final Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);

			switch (msg.what) {
			case MSG_SET_ALIAS:
				Log.d(TAG, "Set alias in handler.");
				JPushInterface.setAlias(BasisApp.sContext.getApplicationContext(), (String) msg.obj,
						mAliasCallback);
				break;

			case MSG_SET_TAGS:
				// The setter takes a single tag, but JPush expects a Set, so it is wrapped in a
				// one-element HashSet.
				Set<String> set = new HashSet<String>();
				set.add((String) msg.obj);
				JPushInterface.setTags(BasisApp.sContext.getApplicationContext(), set, mAliasCallback);
				break;
				
			case MSG_SET_ALIAS_AND_TAGS:
				// Unchecked cast that relies on setAliasAndTags being the only sender of this
				// message code.
				HashMap<String, String> map = (HashMap<String, String>) msg.obj;
				String alias = map.get("alias");
				Set<String> setT = new HashSet<String>();
				setT.add(map.get("tag"));
				JPushInterface.setAliasAndTags(BasisApp.sContext.getApplicationContext(),alias, setT, mAliasCallback);
				break;
				
			default:
				Log.i(TAG, "Unhandled msg - " + msg.what);
			}
		}
	};

}
