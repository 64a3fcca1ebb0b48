/*
 * Converts address text to LatLon coordinates and back; both calls declare plain Exception, so
 * callers must handle any checked exception.
 */
package com.sylevik.core.service;

import com.sylevik.dependencies.common.geo.LatLon;

public interface IGeocodingService {

	public LatLon geocode(String address) throws Exception;

	public String reverseGeocode(double latitude, double longitude) throws Exception;

}
