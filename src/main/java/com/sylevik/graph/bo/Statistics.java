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
	public synchronized void incrementAuthomaticProjectsNo() {
		authomaticProjectsNo++;
	}

	/** Counts one discharge calculation. */
	public synchronized void incrementDischargeProjectsNo() {
		dischargeProjectsNo++;
	}

	/** Counts one pressure calculation. */
	public synchronized void incrementPressureProjectsNo() {
		pressureProjectsNo++;
	}

	/** Returns the number of automatic calculations. */
	public synchronized int getAuthomaticProjectsNo() {
		return authomaticProjectsNo;
	}

	/** Returns the number of discharge calculations. */
	public synchronized int getDischargeProjectsNo() {
		return dischargeProjectsNo;
	}

	/** Returns the number of pressure calculations. */
	public synchronized int getPressureProjectsNo() {
		return pressureProjectsNo;
	}

	/** Resets the three counters. */
	public synchronized void clear() {
		authomaticProjectsNo = 0;
		dischargeProjectsNo = 0;
		pressureProjectsNo = 0;
	}
}
