package com.sylevik.dependencies.common.progress.listeners;

/**
 * Receives the progress messages of a long task.
 */
public interface IMessageListener {

	/**
	 * Called with each progress message.
	 * 
	 * @param message the message
	 */
	public void onMessage(String message);

}
