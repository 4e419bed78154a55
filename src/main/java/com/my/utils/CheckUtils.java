/*
 * Static input checks: whether a string is blank, and whether a whole string fits an 11-digit
 * mobile pattern.
 */
package com.my.utils;

import java.util.regex.Pattern;

/**
 * 输入检查
 */
public class CheckUtils {

	/** 1开头，第二位3-9，共11位 */
	private static final Pattern MOBILE = Pattern.compile("^1[3-9]\\d{9}$");

	/**
	 * null、空串或只有空白都算空
	 */
	public static boolean isStrEmpty(String str) {
		return str == null || str.trim().length() == 0;
	}

	/**
	 * 是否手机号码
	 */
	public static boolean isMobileNO(String mobile) {
		// The pattern must match the whole string. "13800000000" passes, but " 13800000000"
		// (leading space) and "12800000000" (second digit 2) fail.
		return mobile != null && MOBILE.matcher(mobile).matches();
	}
}
