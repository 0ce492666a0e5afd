/*
 * Base for upload backends typed by their file-record class. Subclasses store content, whole or in
 * chunks, return it by id, delete it, and check or merge chunks, while the file records go through
 * the persistence service. That service field stays null until the setter is called.
 */
package com.lc.ibps.components.upload.impl;

import com.lc.ibps.api.base.file.FileInfo;
import com.lc.ibps.api.base.file.FileInfoPersistenceService;

import java.io.InputStream;
import java.util.Map;

/**
 * 文件上传服务抽象类
 */
public abstract class AbstractUploadService<T extends FileInfo> {

	protected FileInfoPersistenceService fileInfoPersistenceService;

	public void setFileInfoPersistenceService(FileInfoPersistenceService fileInfoPersistenceService) {
		this.fileInfoPersistenceService = fileInfoPersistenceService;
	}

	public abstract String getSaveType();
	public abstract T uploadFile(InputStream is, Map<String, Object> params) throws Exception;
	public abstract void deleteFile(String[] deleteIds) throws Exception;
	public abstract T downloadFile(String downloadId) throws Exception;
	public abstract boolean checkChunk(Map<String, Object> params);
	public abstract T mergeChunks(Map<String, Object> params) throws Exception;
	public abstract T saveFile(Map<String, Object> params) throws Exception;
	public abstract boolean checkFileExists(FileInfo fileInfo);
}
