/*
 * Reads service.username and service.password from config.properties once, on the first getBean
 * call, and keeps them encrypted for callers to pass to DesEncryptor. getBean is synchronized, so
 * concurrent first calls build one instance; a missing key gives null.
 */
package com.dorvenex.unionbank.services.core;

import com.dorvenex.unionbank.services.utils.PropertyReader;

import java.util.Map;

/**
 * The middleware credentials from the settings, still encrypted; DesEncryptor decrypts them.
 */
public class Security {

	private static Security bean;

	private final String serviceUserName;
	private final String servicePassword;

	private Security(Map<String, String> settings) {
		serviceUserName = settings.get("service.username");
		servicePassword = settings.get("service.password");
	}

	public static synchronized Security getBean() {
		if (bean == null) {
			bean = new Security(PropertyReader.read());
		}
		return bean;
	}

	public String getServiceUserName() {
		return serviceUserName;
	}

	public String getServicePassword() {
		return servicePassword;
	}
}
