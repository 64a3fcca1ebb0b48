package com.sylevik.core.service.licensing;

/**
 * A checked exception (it extends Exception) with no message and no cause; callers must declare or
 * catch it.
 */
public class LicenseExpiredError extends Exception {
	/**
	 * Fixed serialization id so serialized instances stay compatible while the class shape is
	 * unchanged.
	 */
	private static final long serialVersionUID = 1L;

	public LicenseExpiredError() {
		super();
	}
}
