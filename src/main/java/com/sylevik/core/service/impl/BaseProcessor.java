package com.sylevik.core.service.impl;

import com.sylevik.core.exceptions.CoreException;
import com.sylevik.dependencies.common.progress.listeners.IMessageListener;

import java.util.ArrayList;
import java.util.List;

/**
 * Base of the processors that solve the network.
 */
public abstract class BaseProcessor {

	/** The listeners of the progress messages. */
	protected final List<IMessageListener> messageListeners = new ArrayList<IMessageListener>();

	/** Set when the calculation has to stop. */
	protected volatile boolean terminated;

	/**
	 * Solves the network.
	 * 
	 * @throws CoreException if the network cannot be solved
	 */
	public void execute() throws CoreException {
		throw new UnsupportedOperationException("Hydraulic calculation");
	}

	/**
	 * Asks the running calculation to stop.
	 */
	public void terminate() {
		terminated = true;
	}

	/**
	 * Adds a listener of the progress messages (null is ignored).
	 * 
	 * @param listener the listener
	 */
	public void addMessageListener(IMessageListener listener) {
		if (listener != null) {
			messageListeners.add(listener);
		}
	}
}
