/*
 * Formats and parses millisecond times with a new SimpleDateFormat on each call, using Chinese
 * locale symbols and the device's default time zone.
 */
package com.my.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 时间与字符串的转换
 */
public class TimeUtils {

	/**
	 * 毫秒时间按格式转成字符串，如 "yyyy年M月d日"
	 */
	public static String getTimeLongToStrByFormat(long time, String format) {
		return new SimpleDateFormat(format, Locale.CHINA).format(new Date(time));
	}

	/**
	 * 按格式把字符串转成毫秒时间，如 "2015/3/8" 按 "yyyy/M/d"；只看开头，后面多出的部分（如时分秒）不管；无法解析时返回0
	 */
	public static long getLongTimeByFormat(String time, String format) {
		try {
			// For example, "2015/3/8 10:00" with "yyyy/M/d" yields midnight of 8 March 2015 in the
			// default time zone.
			return new SimpleDateFormat(format, Locale.CHINA).parse(time).getTime();
		} catch (ParseException e) {
			e.printStackTrace();
			return 0;
		}
	}
}
