package com.sylevik.core.service.impl;

/**
 * Leftover of the obfuscation: hands out the kept keys.
 */
public class Decryptor {

	private static String[] keys = new String[0];

	/**
	 * @return the kept keys
	 */
	public static String[] keys() {
		return keys;
	}
}
