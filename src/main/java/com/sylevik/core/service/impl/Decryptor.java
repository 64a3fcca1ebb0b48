/*
 * Returns its single static array of key strings itself, not a copy.
 */
package com.sylevik.core.service.impl;

/**
 * Hands out the kept keys.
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
