/*
 * Sets the record's MD5 from the "fileMd5" parameter, null when the key is absent, and returns the
 * same record.
 */
package com.lc.ibps.components.upload.util;

import com.lc.ibps.api.base.file.FileInfo;

import java.util.Map;

/**
 * 文件上传工具类
 */
public class UploadUtil {

	public static FileInfo getFileInfo(FileInfo fileInfo, Map<String, Object> params) {
		fileInfo.setMd5((String) params.get("fileMd5"));
		return fileInfo;
	}
}
