/*
 * Loads key-to-text translations once, when the service is built, from a classpath resource read
 * as UTF-8, and answers every lookup from that in-memory table. A missing or unreadable resource
 * only prints a note, leaving the table empty.
 */
package com.sylevik.dependencies.common.services;

import com.sylevik.dependencies.common.services.interfaces.INLSService;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.util.Properties;

/**
 * Translations read from messages.properties of this bundle.
 */
public class NLSService implements INLSService {

	private static final String MESSAGES_FILE = "/messages.properties";

	private final Properties messages = new Properties();

	/**
	 * Creates the service and reads the messages.
	 */
	public NLSService() {
		InputStream in = NLSService.class.getResourceAsStream(MESSAGES_FILE);
		if (in == null) {
			System.out.println("NLSService: " + MESSAGES_FILE + " not found");
			return;
		}
		// Reading through a UTF-8 reader keeps accented text intact, and the try block closes the
		// stream as well.
		try (Reader reader = new InputStreamReader(in, StandardCharsets.UTF_8)) {
			messages.load(reader);
		} catch (IOException e) {
			System.out.println("NLSService: cannot read " + MESSAGES_FILE + ": " + e.getMessage());
		}
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public String getTranslatedString(String key) {
		if (key == null) {
			return null;
		}
		// An unknown key comes back unchanged, so the caller shows the key instead of null.
		return messages.getProperty(key, key);
	}
}
