package com.sylevik.measurement.system.service.units;

/**
 * Volume unit factors.
 */
public final class Volume {

	private Volume() {
	}

	/**
	 * @return the factor from m³ to l
	 */
	public static double fromM3toLfactor() {
		return 1000.0;
	}

	/**
	 * @return the factor from l to m³
	 */
	public static double fromLtoM3factor() {
		return 0.001;
	}
}
