package com.sylevik.dependencies.common.utils;

import com.sylevik.core.AppConfiguration;

/**
 * The product flavours; the running one is the PRODUCT setting.
 */
public enum PRODUCT {

	/** The standard product. */
	SYLEVIK,

	/** The IrriRT flavour. */
	IRRIRT,

	/** The QGen flavour. */
	QGEN;

	private static final String PRODUCT_SETTING = "PRODUCT";

	/**
	 * @return true if the running product is IrriRT
	 */
	public static boolean isIrriRT() {
		return isRunning(IRRIRT);
	}

	/**
	 * @return true if the running product is QGen
	 */
	public static boolean isQGen() {
		return isRunning(QGEN);
	}

	private static boolean isRunning(PRODUCT product) {
		String current = AppConfiguration.getInstance().getProperty(PRODUCT_SETTING);
		return current != null && product.name().equalsIgnoreCase(current.trim());
	}
}
