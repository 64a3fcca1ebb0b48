package com.sylevik.dependencies.common.services.interfaces;

/**
 * Translates the application strings.
 */
public interface INLSService {

	/**
	 * Gets the translation of a key.
	 * 
	 * @param key the key
	 * @return the translated string, or the key itself if unknown
	 */
	public String getTranslatedString(String key);

}
