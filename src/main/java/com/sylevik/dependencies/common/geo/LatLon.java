package com.sylevik.dependencies.common.geo;

/**
 * A geographic position.
 */
public class LatLon {

	private final double latitude;

	private final double longitude;

	/**
	 * Creates a position.
	 * 
	 * @param latitude the latitude in degrees
	 * @param longitude the longitude in degrees
	 */
	public LatLon(double latitude, double longitude) {
		this.latitude = latitude;
		this.longitude = longitude;
	}

	/**
	 * @return the latitude in degrees
	 */
	public double getLatitude() {
		return latitude;
	}

	/**
	 * @return the longitude in degrees
	 */
	public double getLongitude() {
		return longitude;
	}
}
