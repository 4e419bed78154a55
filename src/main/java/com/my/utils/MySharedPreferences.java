/*
 * Wraps one private SharedPreferences file holding the first-run flag, login state, saved user and
 * password, and an update-check flag. Each setter opens its own editor and commits a single value
 * immediately.
 */
package com.my.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 本地保存的设置：首次运行、登录帐号密码、检查更新及其它开关
 */
public class MySharedPreferences {

	private static final String NAME = "cyj_sp";
	private static final String KEY_FIRST = "is_first";
	private static final String KEY_LOGINED = "is_logined";
	private static final String KEY_USER = "user";
	private static final String KEY_PASSWORD = "password";
	private static final String KEY_CHECK_UPDATED = "is_check_updated";

	private SharedPreferences mSp;

	public MySharedPreferences(Context context) {
		mSp = context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
	}

	/**
	 * 是否第一次运行（引导页未看完）
	 */
	public boolean isFirst(Context context) {
		// Defaults to true, so a fresh install counts as a first run until setFirstDone writes
		// false.
		return mSp.getBoolean(KEY_FIRST, true);
	}

	/**
	 * 引导页已看完，以后不再是第一次运行
	 */
	public void setFirstDone(Context context) {
		// commit writes synchronously; its boolean result is ignored here.
		mSp.edit().putBoolean(KEY_FIRST, false).commit();
	}

	public void putIsLogined(boolean isLogined) {
		mSp.edit().putBoolean(KEY_LOGINED, isLogined).commit();
	}

	public void putUser(String user) {
		mSp.edit().putString(KEY_USER, user).commit();
	}

	public String getUser() {
		// Returns an empty string, not null, when nothing was saved; getPassword behaves the same
		// way.
		return mSp.getString(KEY_USER, "");
	}

	public void putPassword(String password) {
		mSp.edit().putString(KEY_PASSWORD, password).commit();
	}

	public String getPassword() {
		return mSp.getString(KEY_PASSWORD, "");
	}

	public boolean isCheckUpdated() {
		return mSp.getBoolean(KEY_CHECK_UPDATED, false);
	}

	/**
	 * The generic getter and setter use the same file, so a key equal to one of the named keys
	 * above reads or overwrites that value.
	 */
	public boolean getBoolean(String key, boolean defValue) {
		return mSp.getBoolean(key, defValue);
	}

	public void putBoolean(String key, boolean value) {
		mSp.edit().putBoolean(key, value).commit();
	}
}
