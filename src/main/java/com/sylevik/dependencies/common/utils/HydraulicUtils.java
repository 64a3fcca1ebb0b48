package com.sylevik.dependencies.common.utils;

/**
 * Physical properties of water.
 */
public final class HydraulicUtils {

	/** The temperature assumed when none is given (°C). */
	public static final double DEFAULT_TEMPERATURE = 20.0;

	private HydraulicUtils() {
	}

	/**
	 * Dynamic viscosity of water, by the Vogel equation
	 * mu = A * 10^(B / (T - C)), A = 2.414e-5 Pa·s, B = 247.8 K, C = 140 K.
	 * 
	 * @param temperature the temperature in °C, or null for 20 °C
	 * @return the dynamic viscosity in Pa·s
	 */
	public static double calculateMhu(Double temperature) {
		double kelvin = celsius(temperature) + 273.15;
		return 2.414e-5 * Math.pow(10.0, 247.8 / (kelvin - 140.0));
	}

	/**
	 * Density of water, by the Thiesen formula
	 * rho = 1000 * (1 - (T + 288.9414) / (508929.2 * (T + 68.12963)) * (T - 3.9863)^2).
	 * 
	 * @param temperature the temperature in °C, or null for 20 °C
	 * @return the density in kg/m³
	 */
	public static double calculateRho(Double temperature) {
		double t = celsius(temperature);
		return 1000.0 * (1.0 - (t + 288.9414) / (508929.2 * (t + 68.12963)) * Math.pow(t - 3.9863, 2.0));
	}

	private static double celsius(Double temperature) {
		if (temperature == null) {
			return DEFAULT_TEMPERATURE;
		}
		return temperature.doubleValue();
	}
}
