package com.belvebex.library.json.internal;

import java.math.BigDecimal;

/**
 * A number kept as its JSON text; it is parsed only when a value is asked for, and
 * toString gives the text back unchanged.
 */
public final class StringNumber extends Number {

	private static final long serialVersionUID = 1L;

	private final String value;

	public StringNumber(String value) {
		this.value = value;
	}

	/**
	 * Text with a fraction or exponent such as "12.5" is truncated; text that is no number throws
	 * NumberFormatException.
	 */
	@Override
	public int intValue() {
		return new BigDecimal(value).intValue();
	}

	@Override
	public long longValue() {
		return new BigDecimal(value).longValue();
	}

	@Override
	public float floatValue() {
		return Float.parseFloat(value);
	}

	@Override
	public double doubleValue() {
		return Double.parseDouble(value);
	}

	@Override
	public String toString() {
		return value;
	}

}
