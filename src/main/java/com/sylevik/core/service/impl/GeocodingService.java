package com.sylevik.core.service.impl;

import com.sylevik.core.service.IGeocodingService;
import com.sylevik.dependencies.common.geo.LatLon;

/**
 * Client of the geocoding service.
 */
public class GeocodingService implements IGeocodingService {

	private static final String PLACEHOLDER = "Remote services";

	/**
	 * {@inheritDoc}
	 */
	@Override
	public LatLon geocode(String str) throws Exception {
		throw new UnsupportedOperationException(PLACEHOLDER);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public String reverseGeocode(double latitude, double longitude) throws Exception {
		throw new UnsupportedOperationException(PLACEHOLDER);
	}
}
