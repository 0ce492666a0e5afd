/*
 * Only null and empty collections count as empty; empty strings, arrays and maps do not.
 */
package com.lc.ibps.base.core.util;

import java.util.Collection;

/**
 * 对象工具类
 */
public class BeanUtils {

	public static boolean isEmpty(Object o) {
		return o == null || o instanceof Collection<?> c && c.isEmpty();
	}

	public static boolean isNotEmpty(Object o) {
		return !isEmpty(o);
	}
}
