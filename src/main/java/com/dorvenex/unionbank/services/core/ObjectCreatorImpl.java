package com.dorvenex.unionbank.services.core;

import java.lang.reflect.Method;

import org.json.JSONObject;

/**
 * Fills a service bean from a JSON object: each key is a property of the bean.
 */
public class ObjectCreatorImpl {

	public Object saveServiceObject(JSONObject data, Object target) throws Exception {
		for (String key : data.keySet()) {
			String setter = "set" + Character.toUpperCase(key.charAt(0)) + key.substring(1);
			for (Method method : target.getClass().getMethods()) {
				if (method.getName().equals(setter) && method.getParameterCount() == 1) {
					Object value = data.get(key);
					method.invoke(target, method.getParameterTypes()[0] == String.class ? String.valueOf(value) : value);
				}
			}
		}
		return target;
	}
}
