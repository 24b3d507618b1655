/*
 * Loads config.properties from the class path into a new map on each call. Callers that keep the
 * map, such as Security and ConnectionHelper, see the file as it was when they read it.
 */
package com.dorvenex.unionbank.services.utils;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

/**
 * Reads the settings file config.properties from the classpath.
 */
public class PropertyReader {

	public static Map<String, String> read() {
		Map<String, String> map = new HashMap<String, String>();
		Properties properties = new Properties();
		// An absent file gives a null stream, and Properties.load then throws
		// NullPointerException, which this catch does not wrap.
		try (InputStream in = PropertyReader.class.getClassLoader().getResourceAsStream("config.properties")) {
			properties.load(in);
		} catch (IOException e) {
			throw new IllegalStateException("config.properties can not be read", e);
		}
		for (String key : properties.stringPropertyNames()) {
			map.put(key, properties.getProperty(key));
		}
		return map;
	}
}
