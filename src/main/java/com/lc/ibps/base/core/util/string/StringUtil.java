/*
 * True only for a non-null string of at least one character.
 */
package com.lc.ibps.base.core.util.string;

/**
 * 字符串工具类
 */
public class StringUtil {

	public static boolean isNotEmpty(String s) {
		return s != null && !s.isEmpty();
	}
}
