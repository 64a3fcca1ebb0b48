/*
 * Checked exception for the carver service that carries only a text message and no wrapped cause.
 */
package com.sylevik.core.carver.service;

public class CarverException extends Exception {

	private static final long serialVersionUID = 1L;

	public CarverException(String message) {
		super(message);
	}
}
