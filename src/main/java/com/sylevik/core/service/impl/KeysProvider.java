package com.sylevik.core.service.impl;

import com.sylevik.core.AppConfiguration;
import com.sylevik.core.service.IKeysProvider;
import com.sylevik.dependencies.common.utils.StringUtils;

/**
 * Gives the keys of the external services from the settings.
 */
public class KeysProvider implements IKeysProvider {

	/**
	 * Gets the key of a service: the setting of that name.
	 * 
	 * @param service the service name (e.g. {@link IKeysProvider#MAPBOX_CLOUD_SERVICE})
	 * @return the key, or null when the setting is unset or empty
	 */
	@Override
	public String getKey(String service) {
		String key = AppConfiguration.getInstance().getProperty(service);
		if (StringUtils.isEmptyString(key)) {
			return null;
		}
		return key.trim();
	}
}
