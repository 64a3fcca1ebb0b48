package com.sylevik.core.service.impl;

/**
 * Receives the readings a filter lets through.
 */
public interface ReadingSink {

	/**
	 * Shuts the sink down.
	 */
	public void shutdown();

}
