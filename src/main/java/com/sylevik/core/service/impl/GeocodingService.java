/*
 * Turns place names into positions and positions into place names through one remote service. Both
 * public methods build an ordered parameter map and pass it to call, which adds the
 * GOOGLE_CLOUD_SERVICE key and sends a GET request to the configured URL. The answer comes back as
 * Properties: geocode reads the lat and lon numbers from it, and reverseGeocode reads name and
 * throws when that property is absent.
 */
package com.sylevik.core.service.impl;

import com.sylevik.core.AppConfiguration;
import com.sylevik.core.service.IGeocodingService;
import com.sylevik.core.service.IKeysProvider;
import com.sylevik.dependencies.common.geo.LatLon;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Properties;

/**
 * Client of the geocoding service, whose URL is the setting
 * GEOCODING_SERVICE_URL; the GOOGLE_CLOUD_SERVICE key goes with each call
 * when one is set.
 */
public class GeocodingService implements IGeocodingService {

	private static final String URL_SETTING = "GEOCODING_SERVICE_URL";

	/**
	 * Finds the position of a place.
	 * 
	 * @param address the place name
	 * @return its position
	 * @throws Exception when the place is unknown or the call fails
	 */
	@Override
	public LatLon geocode(String address) throws Exception {
		// A LinkedHashMap keeps the parameters in the order they are put, so the request lists
		// them in that order, with key always last.
		Map<String, String> parameters = new LinkedHashMap<String, String>();
		parameters.put("address", address);
		Properties answer = call(parameters);
		return new LatLon(RemoteCall.number(answer, "lat"), RemoteCall.number(answer, "lon"));
	}

	/**
	 * Finds the name of the place at a position.
	 * 
	 * @param latitude the latitude in degrees
	 * @param longitude the longitude in degrees
	 * @return the place name
	 * @throws Exception when the call fails
	 */
	@Override
	public String reverseGeocode(double latitude, double longitude) throws Exception {
		Map<String, String> parameters = new LinkedHashMap<String, String>();
		parameters.put("lat", String.valueOf(latitude));
		parameters.put("lon", String.valueOf(longitude));
		String name = call(parameters).getProperty("name");
		if (name == null) {
			throw new Exception("No place at " + latitude + ", " + longitude);
		}
		return name;
	}

	/**
	 * The map passed in is changed by adding key to it, so each caller builds a fresh map for
	 * every request.
	 */
	private Properties call(Map<String, String> parameters) throws Exception {
		parameters.put("key", new KeysProvider().getKey(IKeysProvider.GOOGLE_CLOUD_SERVICE));
		// The service URL is read from the configuration on every call, so a changed setting
		// applies to the next request.
		return RemoteCall.get(AppConfiguration.getInstance().getProperty(URL_SETTING), parameters);
	}
}
