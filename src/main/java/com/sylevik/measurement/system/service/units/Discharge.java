package com.sylevik.measurement.system.service.units;

/**
 * Discharge unit factors.
 */
public final class Discharge {

	private Discharge() {
	}

	/**
	 * @return the factor from l/s to m³/h
	 */
	public static double fromL_S_to_M3_H_factor() {
		return 3.6;
	}

	/**
	 * @return the factor from m³/h to l/s
	 */
	public static double fromM3_H_to_L_S_factor() {
		return 1.0 / 3.6;
	}
}
