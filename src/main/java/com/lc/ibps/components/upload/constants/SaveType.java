/*
 * Storage backends for uploads; MongoDB is the only constant.
 */
package com.lc.ibps.components.upload.constants;

/**
 * 文件存储类型
 */
public enum SaveType {
	mongodb
}
