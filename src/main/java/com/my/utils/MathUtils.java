/*
 * Divides two doubles through BigDecimal, rounding half up at 10 decimal places.
 */
package com.my.utils;

import java.math.BigDecimal;

/**
 * 精确的浮点运算
 */
public class MathUtils {

	/** 除法默认保留的小数位 */
	private static final int DIV_SCALE = 10;

	/**
	 * 精确除法，保留10位小数，四舍五入；例如 1250 / 100.0 得 12.5
	 */
	public static double div(double v1, double v2) {
		// valueOf goes through Double.toString, so 0.1 enters as exactly 0.1 rather than its
		// binary expansion.
		BigDecimal b1 = BigDecimal.valueOf(v1);
		BigDecimal b2 = BigDecimal.valueOf(v2);
		// 1 / 3 gives 0.3333333333; a zero divisor throws ArithmeticException.
		return b1.divide(b2, DIV_SCALE, BigDecimal.ROUND_HALF_UP).doubleValue();
	}
}
