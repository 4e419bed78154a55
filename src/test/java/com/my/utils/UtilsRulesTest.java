/*
 * Checks input rules, MD5 hex output, rounded division and date parsing and formatting.
 */
package com.my.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/**
 * 输入检查、密码摘要、金额除法和日期转换的规则
 */
public class UtilsRulesTest {

	@Test
	public void emptyStringsAreNullBlankOrSpaces() {
		assertTrue(CheckUtils.isStrEmpty(null));
		assertTrue(CheckUtils.isStrEmpty("  "));
		// Surrounding spaces are ignored, but one real character makes the string non-empty.
		assertFalse(CheckUtils.isStrEmpty(" a "));
	}

	@Test
	public void mobileNumbersAreElevenDigitsFromThirteen() {
		assertTrue(CheckUtils.isMobileNO("13812345678"));
		// A second digit of 2 is rejected, and ten digits are too short.
		assertFalse(CheckUtils.isMobileNO("12812345678"));
		assertFalse(CheckUtils.isMobileNO("1381234567"));
		assertFalse(CheckUtils.isMobileNO(null));
	}

	@Test
	public void md5IsLowerHexOfUtf8() {
		assertEquals("e10adc3949ba59abbe56e057f20f883e", MD5.getMD5ofStr("123456"));
		assertEquals("a8105204604a0b11e916f3879aae3b0b", MD5.getMD5ofStr("密码"));
	}

	@Test
	public void divIsExact() {
		assertEquals(12.5, MathUtils.div(1250, 100.0), 0);
		// The quotient is rounded to ten decimal places, so the comparison can use a delta of 0.
		assertEquals(0.3333333333, MathUtils.div(1, 3), 0);
	}

	@Test
	public void datesConvertBothWays() {
		// The pattern reads only the date part, so the time becomes midnight.
		long time = TimeUtils.getLongTimeByFormat("2015/3/8 10:20:00", "yyyy/M/d");
		assertEquals("2015年3月8日 00:00", TimeUtils.getTimeLongToStrByFormat(time, "yyyy年M月d日 HH:mm"));
		// Text the pattern cannot read gives 0.
		assertEquals(0, TimeUtils.getLongTimeByFormat("三月", "yyyy/M/d"));
	}
}
