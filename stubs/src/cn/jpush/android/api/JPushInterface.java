package cn.jpush.android.api;

import android.content.Context;

import java.util.Set;

/**
 * Stand-in for the JPush client. There is no push server: the actions and extras are the names a
 * push broadcast carries (the actions as the manifest registers them for the receiver), and the
 * stop/resume, alias and tag calls only remember what was set (read back by isPushStopped,
 * getAlias) and answer their callback with success (0) at once. A push is then an
 * intent with one of these actions sent to the app's receiver.
 */
public class JPushInterface {
	public static final String ACTION_REGISTRATION_ID = "cn.jpush.android.intent.REGISTRATION";
	public static final String ACTION_MESSAGE_RECEIVED = "cn.jpush.android.intent.MESSAGE_RECEIVED";
	public static final String ACTION_NOTIFICATION_RECEIVED = "cn.jpush.android.intent.NOTIFICATION_RECEIVED";
	public static final String ACTION_NOTIFICATION_OPENED = "cn.jpush.android.intent.NOTIFICATION_OPENED";
	public static final String ACTION_RICHPUSH_CALLBACK = "cn.jpush.android.intent.ACTION_RICHPUSH_CALLBACK";
	public static final String ACTION_CONNECTION_CHANGE = "cn.jpush.android.intent.CONNECTION";

	public static final String EXTRA_REGISTRATION_ID = "cn.jpush.android.REGISTRATION_ID";
	public static final String EXTRA_MESSAGE = "cn.jpush.android.MESSAGE";
	public static final String EXTRA_NOTIFICATION_ID = "cn.jpush.android.NOTIFICATION_ID";
	public static final String EXTRA_EXTRA = "cn.jpush.android.EXTRA";
	public static final String EXTRA_CONNECTION_CHANGE = "cn.jpush.android.CONNECTION_CHANGE";

	private static boolean sStopped;
	private static String sAlias;
	private static Set<String> sTags;

	/**
	 * Only a flag is kept here; the JPush client itself stops and later resumes its push
	 * connection.
	 */
	public static void stopPush(Context context) {
		sStopped = true;
	}

	public static void resumePush(Context context) {
		sStopped = false;
	}

	public static boolean isPushStopped(Context context) {
		return sStopped;
	}

	/** No notification is ever shown by the stand-in, so there is none to clear. */
	public static void clearAllNotifications(Context context) {
	}

	public static void setAlias(Context context, String alias, TagAliasCallback callback) {
		sAlias = alias;
		answer(callback);
	}

	public static void setTags(Context context, Set<String> tags, TagAliasCallback callback) {
		sTags = tags;
		answer(callback);
	}

	public static void setAliasAndTags(Context context, String alias, Set<String> tags,
			TagAliasCallback callback) {
		sAlias = alias;
		sTags = tags;
		answer(callback);
	}

	public static String getAlias(Context context) {
		return sAlias;
	}

	/**
	 * This answers at once, on the caller's thread, always with 0. The JPush client answers later,
	 * once its server has replied, and may give an error code.
	 */
	private static void answer(TagAliasCallback callback) {
		if (callback != null) {
			callback.gotResult(0, sAlias, sTags);
		}
	}
}
