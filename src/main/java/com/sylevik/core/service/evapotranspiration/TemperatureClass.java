package com.sylevik.core.service.evapotranspiration;

/**
 * The climatic classes of temperature, from the coolest to the hottest.
 */
public enum TemperatureClass {

	/** Rainy. */
	RAINY,

	/** Cool. */
	COOL,

	/** Moderate. */
	MODERATE,

	/** Warm. */
	WARM,

	/** Hot. */
	HOT,

	/** Very dry. */
	VERY_DRY;

	private static boolean debugEnabled = false;

	/**
	 * @return true if the classification logs its debug messages
	 */
	public static boolean isDebugEnabled() {
		return debugEnabled;
	}
}
