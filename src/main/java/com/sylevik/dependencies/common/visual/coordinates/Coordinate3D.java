package com.sylevik.dependencies.common.visual.coordinates;

/**
 * A point in space (x, y, elevation z).
 */
public class Coordinate3D {

	private final double x;
	private final double y;
	private final double z;

	/** Creates the point (x, y, z). */
	public Coordinate3D(double x, double y, double z) {
		this.x = x;
		this.y = y;
		this.z = z;
	}

	/** Returns the x coordinate. */
	public double getX() {
		return x;
	}

	/** Returns the y coordinate. */
	public double getY() {
		return y;
	}

	/** Returns the z coordinate (elevation). */
	public double getZ() {
		return z;
	}
}
