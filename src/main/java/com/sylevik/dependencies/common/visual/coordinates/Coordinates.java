package com.sylevik.dependencies.common.visual.coordinates;

/**
 * A pair of plane coordinates (e.g. a working point: discharge, pressure).
 */
public class Coordinates {

	private final Double x;
	private final Double y;

	/** Creates the coordinates (x, y). */
	public Coordinates(Double x, Double y) {
		this.x = x;
		this.y = y;
	}

	/** Returns the x coordinate. */
	public Double getX() {
		return x;
	}

	/** Returns the y coordinate. */
	public Double getY() {
		return y;
	}
}
