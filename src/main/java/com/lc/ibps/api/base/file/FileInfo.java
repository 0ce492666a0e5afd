/*
 * Accessors for a file's MD5 digest and its content bytes.
 */
package com.lc.ibps.api.base.file;

/**
 * 文件信息
 */
public interface FileInfo {

	String getMd5();
	void setMd5(String md5);
	byte[] getFileBytes();
	void setFileBytes(byte[] fileBytes);
}
