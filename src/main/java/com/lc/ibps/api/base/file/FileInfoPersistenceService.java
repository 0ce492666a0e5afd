/*
 * Caller-supplied store of file records: create, save, fetch or delete by id, and count by MD5.
 */
package com.lc.ibps.api.base.file;

import java.util.Map;

/**
 * 文件信息持久化服务，由使用方实现并传入
 */
public interface FileInfoPersistenceService {

	FileInfo initFileInfo();
	FileInfo save(FileInfo fileInfo, Map<String, Object> params);
	FileInfo getLoaclUpload(String id);
	void deleteInfo(String id);
	long countByMd5(String md5);
}
