package com.sylevik.core;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

/**
 * The application settings, read once from settings.properties of this
 * bundle. A system property of the same name overrides a setting.
 */
public class AppConfiguration {

	private static final String SETTINGS_FILE = "/settings.properties";

	private static AppConfiguration instance;

	private final Properties properties = new Properties();

	private AppConfiguration() {
		try (InputStream in = AppConfiguration.class.getResourceAsStream(SETTINGS_FILE)) {
			if (in == null) {
				System.out.println("AppConfiguration: " + SETTINGS_FILE + " not found");
				return;
			}
			properties.load(in);
		} catch (IOException e) {
			System.out.println("AppConfiguration: cannot read " + SETTINGS_FILE + ": " + e.getMessage());
		}
	}

	/**
	 * Gets the settings.
	 * 
	 * @return the one instance
	 */
	public static synchronized AppConfiguration getInstance() {
		if (instance == null) {
			instance = new AppConfiguration();
		}
		return instance;
	}

	/**
	 * Gets a setting: the system property of that name if set, otherwise the
	 * value of the settings file.
	 * 
	 * @param name the setting name
	 * @return its value, or null if unset
	 */
	public String getProperty(String name) {
		String value = System.getProperty(name);
		if (value != null) {
			return value;
		}
		return properties.getProperty(name);
	}
}
