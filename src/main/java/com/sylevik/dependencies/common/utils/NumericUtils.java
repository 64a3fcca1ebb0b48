package com.sylevik.dependencies.common.utils;

import java.math.BigDecimal;
import java.math.RoundingMode;

/**
 * Numeric helpers.
 */
public final class NumericUtils {

	private NumericUtils() {
	}

	/**
	 * Rounds a value half-up to a number of decimal places.
	 * 
	 * @param value the value
	 * @param places the decimal places
	 * @return the rounded value (NaN and infinities unchanged)
	 */
	public static double round(double value, int places) {
		if (Double.isNaN(value) || Double.isInfinite(value)) {
			return value;
		}
		return BigDecimal.valueOf(value).setScale(places, RoundingMode.HALF_UP).doubleValue();
	}

	/**
	 * Truncates a value toward zero to a number of decimal places.
	 * 
	 * @param value the value, or null
	 * @param places the decimal places
	 * @return the truncated value, or null when the value is null
	 */
	public static Double trunc(Double value, int places) {
		if (value == null || value.isNaN() || value.isInfinite()) {
			return value;
		}
		return BigDecimal.valueOf(value.doubleValue()).setScale(places, RoundingMode.DOWN).doubleValue();
	}
}
