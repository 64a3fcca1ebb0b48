/*
 * Holds three double results of a carver query: interdistanza, portataMin and portataMax. The only
 * constructor takes all three, so every instance starts with each value supplied. Setters can
 * replace them later.
 */
package com.sylevik.core.carver.model;

public class CarverResponse {

	private double interdistanza;
	private double portataMin;
	private double portataMax;

	public CarverResponse(double interdistanza, double portataMin, double portataMax) {
		super();
		this.interdistanza = interdistanza;
		this.portataMin = portataMin;
		this.portataMax = portataMax;
	}

	public double getInterdistanza() {
		return interdistanza;
	}

	public void setInterdistanza(double interdistanza) {
		this.interdistanza = interdistanza;
	}

	public double getPortataMin() {
		return portataMin;
	}

	public void setPortataMin(double portataMin) {
		this.portataMin = portataMin;
	}

	public double getPortataMax() {
		return portataMax;
	}

	public void setPortataMax(double portataMax) {
		this.portataMax = portataMax;
	}

	/**
	 * Primitive doubles always print in decimal form, so a value of 0 appears as 0.0.
	 */
	@Override
	public String toString() {
		return "CarverResponse{" +
				"interdistanza=" + interdistanza +
				", portataMin=" + portataMin +
				", portataMax=" + portataMax +
				'}';
	}

}
