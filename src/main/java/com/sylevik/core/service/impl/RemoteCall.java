package com.sylevik.core.service.impl;

import java.io.IOException;
import java.io.InputStream;
import java.io.StringReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.Properties;

/**
 * A call to a remote service: an HTTP GET with query parameters, answered
 * with "name=value" lines, or with an error status and the server's message.
 */
public final class RemoteCall {

	private static final int TIMEOUT = 30000;

	private RemoteCall() {
	}

	/**
	 * Calls a service.
	 * 
	 * @param url the service URL
	 * @param parameters the query parameters, in order (null values left out)
	 * @return the answer's values
	 * @throws IOException when the call fails or the server refuses it (the server's message)
	 */
	public static Properties get(String url, Map<String, String> parameters) throws IOException {
		StringBuilder query = new StringBuilder();
		for (Map.Entry<String, String> p : parameters.entrySet()) {
			if (p.getValue() != null) {
				query.append(query.length() == 0 ? '?' : '&').append(p.getKey()).append('=')
						.append(URLEncoder.encode(p.getValue(), StandardCharsets.UTF_8));
			}
		}
		HttpURLConnection connection = (HttpURLConnection) new URL(url + query).openConnection();
		connection.setConnectTimeout(TIMEOUT);
		connection.setReadTimeout(TIMEOUT);
		try {
			int code = connection.getResponseCode();
			InputStream in = code == HttpURLConnection.HTTP_OK ? connection.getInputStream()
					: connection.getErrorStream();
			String body = in == null ? "" : new String(in.readAllBytes(), StandardCharsets.UTF_8).trim();
			if (code != HttpURLConnection.HTTP_OK) {
				throw new IOException(body.isEmpty() ? "HTTP " + code : body);
			}
			for (String line : body.split("\\R")) {
				if (!line.isBlank() && !line.trim().matches("\\w+=.*")) {
					throw new IOException("Answer not of name=value lines from " + url);
				}
			}
			Properties answer = new Properties();
			answer.load(new StringReader(body));
			return answer;
		} finally {
			connection.disconnect();
		}
	}

	/**
	 * Reads a number of an answer.
	 * 
	 * @param answer the answer's values
	 * @param name the value's name
	 * @return the number
	 * @throws IOException when the answer lacks it or it is no number
	 */
	public static double number(Properties answer, String name) throws IOException {
		String value = answer.getProperty(name);
		if (value == null) {
			throw new IOException("Answer without a number " + name + ": " + answer);
		}
		try {
			return Double.parseDouble(value);
		} catch (NumberFormatException e) {
			throw new IOException("Answer without a number " + name + ": " + answer);
		}
	}
}
