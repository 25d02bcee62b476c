/*
 * Loads one properties file into a static PropertiesConfiguration when the class is first used;
 * every getter reads from it.
 */
package com.mi.core.util;

import java.util.Arrays;
import java.util.List;

import org.apache.commons.configuration.ConfigurationException;
import org.apache.commons.configuration.PropertiesConfiguration;

/**
 * Settings read once from config.properties on the classpath. Values are never split on commas,
 * so a crontab entry stays whole; a list is the same key repeated.
 */
public class ConfigUtil {

	private static final PropertiesConfiguration config = load("config.properties");

	private static PropertiesConfiguration load(String fileName) {
		PropertiesConfiguration properties = new PropertiesConfiguration();
		// This must be set before load, since values are split while lines are read. With it set,
		// "0 0 12 * * 1,3" stays one value.
		properties.setDelimiterParsingDisabled(true);
		try {
			properties.load(fileName);
		} catch (ConfigurationException ex) {
			// A missing or unreadable file leaves an empty configuration, so the getters return
			// their defaults and getString(key) returns null.
			ex.printStackTrace();
		}
		return properties;
	}

	public static String getString(String key) {
		return config.getString(key);
	}

	public static String getString(String key, String defaultValue) {
		return config.getString(key, defaultValue);
	}

	public static int getInt(String key, int defaultValue) {
		return config.getInt(key, defaultValue);
	}

	public static long getLong(String key, long defaultValue) {
		return config.getLong(key, defaultValue);
	}

	public static boolean getBoolean(String key, boolean defaultValue) {
		return config.getBoolean(key, defaultValue);
	}

	public static String[] getStringArray(String key) {
		return config.getStringArray(key);
	}

	public static List<String> getList(String key) {
		// The list is a fixed-size view of the array, and adding to it throws.
		return Arrays.asList(config.getStringArray(key));
	}
}
