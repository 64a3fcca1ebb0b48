package com.sylevik.dependencies.common.graph;

/**
 * The pump of the network: its daily irrigation hours and water amount.
 */
public class PumpDescriptor {

	private Double irrigation_h_d;

	private Double water_amount_d;

	private boolean unknown;

	private boolean newPump;

	/**
	 * Creates the default pump: 20 irrigation hours a day, 5.0 water amount a
	 * day, unknown, not a new pump.
	 * 
	 * @return a new default pump
	 */
	public static PumpDescriptor createInstance() {
		PumpDescriptor pump = new PumpDescriptor();
		pump.setIrrigation_h_d(20.0);
		pump.setWater_amount_d(5.0);
		pump.setUnknown(true);
		pump.setNewPump(false);
		return pump;
	}

	/**
	 * @return the irrigation hours a day
	 */
	public Double getIrrigation_h_d() {
		return irrigation_h_d;
	}

	/**
	 * @param irrigation_h_d the irrigation hours a day
	 */
	public void setIrrigation_h_d(Double irrigation_h_d) {
		this.irrigation_h_d = irrigation_h_d;
	}

	/**
	 * @return the water amount a day
	 */
	public Double getWater_amount_d() {
		return water_amount_d;
	}

	/**
	 * @param water_amount_d the water amount a day
	 */
	public void setWater_amount_d(Double water_amount_d) {
		this.water_amount_d = water_amount_d;
	}

	/**
	 * @return true if the pump is not known
	 */
	public boolean isUnknown() {
		return unknown;
	}

	/**
	 * @param unknown whether the pump is not known
	 */
	public void setUnknown(boolean unknown) {
		this.unknown = unknown;
	}

	/**
	 * @return true if the pump is a new one
	 */
	public boolean isNewPump() {
		return newPump;
	}

	/**
	 * @param newPump whether the pump is a new one
	 */
	public void setNewPump(boolean newPump) {
		this.newPump = newPump;
	}
}
