/*
 * Creates one session object when the class loads, and every call to getSessionInstance returns
 * that same object. Plain values are keyed by name. Indexed values live in a separate map per
 * name, from index to value, so a name set with and without an index keeps two independent values.
 */
package com.sylevik.dependencies.common.session;

import java.util.HashMap;
import java.util.Map;

/**
 * Gives access to the one session of the application.
 */
public class SessionFactory {

	private static final Session SESSION = new MapSession();

	/**
	 * Gets the session.
	 * 
	 * @return the one session instance
	 */
	public static Session getSessionInstance() {
		return SESSION;
	}

	/* a session that keeps its parameters in hash maps */
	private static class MapSession implements Session {

		private final Map<String, Object> values = new HashMap<String, Object>();

		private final Map<String, Map<Integer, Object>> indexedValues = new HashMap<String, Map<Integer, Object>>();

		/**
		 * Each access holds the session's lock, so callers on different threads never touch the
		 * hash maps at the same time.
		 */
		@Override
		public synchronized Object getParameterCurrentValue(String name) {
			return values.get(name);
		}

		@Override
		public synchronized Object getParameterCurrentValue(String name, Integer index) {
			Map<Integer, Object> byIndex = indexedValues.get(name);
			// A name never set with an index has no inner map, and reads as null like an unset
			// index.
			if (byIndex == null) {
				return null;
			}
			return byIndex.get(index);
		}

		@Override
		public synchronized void setParameterCurrentValue(String name, Object value) {
			values.put(name, value);
		}

		@Override
		public synchronized void setParameterCurrentValue(String name, Object value, Integer index) {
			Map<Integer, Object> byIndex = indexedValues.get(name);
			// The inner map is created on the first indexed write for a name.
			if (byIndex == null) {
				byIndex = new HashMap<Integer, Object>();
				indexedValues.put(name, byIndex);
			}
			byIndex.put(index, value);
		}
	}
}
