package com.sylevik.core.service.impl;

import com.sylevik.core.exceptions.CoreException;

/**
 * Base of the filters of a stream of readings.
 */
public abstract class BaseReadingFilter {

	private final boolean use;

	private volatile boolean shutDown;

	/**
	 * Creates the filter.
	 * 
	 * @param use whether the filter accepts readings at all
	 * @throws CoreException if the filter cannot be created
	 */
	public BaseReadingFilter(boolean use) throws CoreException {
		this.use = use;
	}

	/**
	 * Tells whether a reading is accepted: the filter is in use, the reading
	 * is not null and the filter has not been shut down.
	 * 
	 * @param reading the reading
	 * @return true if accepted
	 * @throws CoreException if the reading cannot be judged
	 */
	protected boolean acceptReading(Double reading) throws CoreException {
		return use && reading != null && !shutDown;
	}

	/**
	 * Shuts the filter down: no reading is accepted afterwards.
	 */
	public void shutdown() {
		shutDown = true;
	}
}
