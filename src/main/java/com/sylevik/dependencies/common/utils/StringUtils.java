package com.sylevik.dependencies.common.utils;

/**
 * String helpers.
 */
public final class StringUtils {

	private StringUtils() {
	}

	/**
	 * Tells whether a string is null or blank.
	 * 
	 * @param s the string
	 * @return true if null, empty or only white space
	 */
	public static boolean isEmptyString(String s) {
		return s == null || s.trim().isEmpty();
	}
}
