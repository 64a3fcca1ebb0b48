/*
 * Keeps one static key string; each store replaces the previous one.
 */
package com.sylevik.core.service.impl;

/**
 * Keeps the last stored key.
 */
public class KeyHolder {

	private static String key;

	/**
	 * Keeps a key.
	 * 
	 * @param value the key
	 */
	public static void store(String value) {
		key = value;
	}
}
