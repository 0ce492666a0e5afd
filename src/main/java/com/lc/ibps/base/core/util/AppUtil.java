/*
 * Reads a JVM system property, falling back to the given default.
 */
package com.lc.ibps.base.core.util;

/**
 * 应用工具类
 */
public class AppUtil {

	public static String getProperty(String key, String defaultValue) {
		return System.getProperty(key, defaultValue);
	}
}
