package com.sylevik.core.service;

/**
 * Class containing all constants needed by Advanced Design.
 */
public class DesignConstants {

	/**
	 * The increment to apply to user defined pressures for main irrigation
	 * units.
	 */
	public static double USER_PRESSURE_STEP = 2;
	/**
	 * The maximum pressure that can be defined by the user.
	 */
	public static double MAX_USER_PRESSURE = 100;
	/**
	 * The minimum pressure that can be defined by the user.
	 */
	public static double MIN_USER_PRESSURE = 2;
	/**
	 * The current pressure defined for a user medium cut.
	 */
	public static double USER_PRESSURE = MIN_USER_PRESSURE;

}
