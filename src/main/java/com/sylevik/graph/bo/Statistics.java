package com.sylevik.graph.bo;

/**
 * Counters of the projects calculated, by kind.
 */
public class Statistics {

	private static final Statistics INSTANCE = new Statistics();

	private int authomaticProjectsNo;
	private int dischargeProjectsNo;
	private int pressureProjectsNo;

	private Statistics() {
	}

	/** Returns the single instance. */
	public static Statistics getStatistics() {
		return INSTANCE;
	}

	/** Counts one automatic calculation. */
	public void incrementAuthomaticProjectsNo() {
		authomaticProjectsNo++;
	}

	/** Counts one discharge calculation. */
	public void incrementDischargeProjectsNo() {
		dischargeProjectsNo++;
	}

	/** Counts one pressure calculation. */
	public void incrementPressureProjectsNo() {
		pressureProjectsNo++;
	}

	/** Returns the number of automatic calculations. */
	public int getAuthomaticProjectsNo() {
		return authomaticProjectsNo;
	}

	/** Returns the number of discharge calculations. */
	public int getDischargeProjectsNo() {
		return dischargeProjectsNo;
	}

	/** Returns the number of pressure calculations. */
	public int getPressureProjectsNo() {
		return pressureProjectsNo;
	}

	/** Resets the three counters. */
	public void clear() {
		authomaticProjectsNo = 0;
		dischargeProjectsNo = 0;
		pressureProjectsNo = 0;
	}
}
