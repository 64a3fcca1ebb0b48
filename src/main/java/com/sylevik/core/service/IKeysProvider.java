/*
 * Returns a key string for a named service; the three constants are service names that can be
 * passed to getKey.
 */
package com.sylevik.core.service;

public interface IKeysProvider {

	public static final String GOOGLE_CLOUD_SERVICE = "GOOGLE_CLOUD_SERVICE";
	
	public static final String MAPBOX_CLOUD_SERVICE = "MAPBOX_CLOUD_SERVICE";
	
	public static final String GEONAMES_ELEVATION_SERVICE = "GEONAMES_ELEVATION_SERVICE";
	
	public String getKey(String service);
	
}
