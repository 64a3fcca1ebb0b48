/*
 * Lists the outcomes of license-server exchanges and turns a server error string into one of them.
 * parseError upper-cases and trims the text, then matches it against constant names. Each constant
 * also carries a mutable data slot, which parseError fills only for VERSION_NOT_ACTIVABLE.
 */
package com.sylevik.core.service.licensing;

import java.util.StringTokenizer;

public enum ServerResponseType {
	VERSION_NOT_ACTIVABLE, ILLEGAL_REQUEST, SERIAL_IN_USE, SERIAL_BLOCKED, INVALID_EMAIL, INVALID_SERIAL, INTERNAL_SERVER_ERROR, LICENSE_EXPIRED, OK, CONNECTION_ERROR, SYNCHRONIZATION_SERVER_ERROR, INTERNAL_APPLICATION_ERROR, UPDATE_DENIED;

	/**
	 * Enum constants are single shared instances, so data set on one is seen by every holder of
	 * that constant until it is overwritten.
	 */
	private Object data;

	public Object getData() {
		return data;
	}

	public void setData(Object data) {
		this.data = data;
	}

	/**
	 * A null error throws NullPointerException at toUpperCase. Example: " serial_blocked " becomes
	 * SERIAL_BLOCKED. Text that matches no branch, such as "OK", falls through to
	 * INTERNAL_SERVER_ERROR.
	 */
	public static ServerResponseType parseError(String error) {
		String errorCode = error.toUpperCase().trim();
		// GENERIC_ERROR has no constant of its own and maps to INTERNAL_SERVER_ERROR.
		if (errorCode.equals("GENERIC_ERROR")) {
			return INTERNAL_SERVER_ERROR;
		} else if (errorCode.equals(INTERNAL_APPLICATION_ERROR.name())) {
			return INTERNAL_APPLICATION_ERROR;
		} else if (errorCode.equals(LICENSE_EXPIRED.name())) {
			return LICENSE_EXPIRED;
		} else if (errorCode.equals(CONNECTION_ERROR.name())) {
			return CONNECTION_ERROR;
		} else if (errorCode.equals(UPDATE_DENIED.name())) {
			return UPDATE_DENIED;
		} else if (errorCode.equals(SERIAL_BLOCKED.name())) {
			return SERIAL_BLOCKED;
		} else if (errorCode.equals(INVALID_EMAIL.name())) {
			return INVALID_EMAIL;
		} else if (errorCode.equals(INVALID_SERIAL.name())) {
			return INVALID_SERIAL;
		} else if (errorCode.contains(VERSION_NOT_ACTIVABLE.name())) {
			// Cleared first so a payload from an earlier call does not persist when this message
			// carries none.
			VERSION_NOT_ACTIVABLE.setData(null);
			StringTokenizer tokenizer = new StringTokenizer(errorCode, "$");
			if (tokenizer.countTokens() > 1) {
				tokenizer.nextElement();
				VERSION_NOT_ACTIVABLE.setData(tokenizer.nextElement());
			}
			return VERSION_NOT_ACTIVABLE;
		} else if (errorCode.equals(SYNCHRONIZATION_SERVER_ERROR.name())) {
			return SYNCHRONIZATION_SERVER_ERROR;
		} else if (errorCode.equals(SERIAL_IN_USE.name())) {
			return SERIAL_IN_USE;
		} else if (errorCode.equals(ILLEGAL_REQUEST.name())) {
			return ILLEGAL_REQUEST;
		} else if (errorCode.equals(UPDATE_DENIED.name())) {
			return UPDATE_DENIED;
		} else
			return INTERNAL_SERVER_ERROR;
	}

}
