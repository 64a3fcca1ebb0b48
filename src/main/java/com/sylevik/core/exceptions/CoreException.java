package com.sylevik.core.exceptions;

public class CoreException extends Exception {

	private static final long serialVersionUID = 1L;

	public static enum EXCEPTION_TYPE {
		CORE_STOPPED, EMPTY_NETWORK, NO_WORKING_POINT,

		/**
		 * While running an analyse, user index of some submain exceeds the max
		 * limit.
		 */
		USER_DISCHARGE_EXCEEDED,

		/**
		 * During level-based analysis without pressure-compensated emitters.
		 * After trying manually to increase emitters inline diameters to an the
		 * bigger.
		 */
		INSUFFICIENT_DISCHARGE,

		/**
		 * Constructor's setting, exceeded the number of iteration.
		 */
		TOO_MANY_ITERATIONS,

		/**
		 * The solution of the network deliverd an HPN with negative values (so
		 * some emitters are not working or have 0 flow rate/duration)
		 */
		HPN_NEGATIVE_VALUES,

		/**
		 * The CORE has been created but i has not been used within the time
		 * limit.
		 */
		CORE_EXPIRED,

		TOO_MANY_NODES,
		/**
		 * Per ogni nodo ho al massimo un erogatore
		 */
		TOO_MANY_SPRY_SPRINKERS,
		/**
		 * Generalmente 1 solo erogatore
		 */
		TOO_MANY_EMITTERS,

	}

	private EXCEPTION_TYPE type;

	private Object data;

	public EXCEPTION_TYPE getExceptionType() {
		return type;
	}

	public Object getData() {
		return data;
	}

	public void setData(Object data) {
		this.data = data;
	}

	public CoreException(EXCEPTION_TYPE type) {
		this.type = type;
	}

}
