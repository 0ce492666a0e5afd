/*
 * Runnable example and test fixture for the MongoDB upload service. create starts an in-memory
 * MongoDB server, points the mongo.uri property at it, and builds a service whose records live in
 * this class's map. main uploads each file named on the command line, prints its MD5 and
 * downloaded size, then deletes it.
 */
package com.lc.ibps.components.upload.impl;

import com.lc.ibps.api.base.file.FileInfo;
import com.lc.ibps.api.base.file.FileInfoPersistenceService;
import de.bwaldvogel.mongo.MongoServer;
import de.bwaldvogel.mongo.backend.memory.MemoryBackend;

import java.io.FileInputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

/**
 * 示例：在内存MongoDB上上传、下载、删除给出的文件
 */
public class UploadExample implements FileInfoPersistenceService {

	/**
	 * Records are keyed by the UUID that save assigns; this map is per instance and
	 * unsynchronized.
	 */
	private Map<String, FileInfo> records = new HashMap<>();

	public static void main(String[] args) throws Exception {
		UploadServiceMongoDbImpl<Info> service = create();
		for (String name : args) {
			Info info = service.uploadFile(new FileInputStream(name), Map.of());
			System.out.println(name + " md5=" + info.md5 + " 下载" + service.downloadFile(info.id).fileBytes.length + "字节");
			service.deleteFile(new String[] { info.id });
		}
		System.exit(0);
	}

	// 启动内存MongoDB，创建上传服务
	static UploadServiceMongoDbImpl<Info> create() {
		// Each call starts another in-memory server and overwrites mongo.uri with its address plus
		// database ibps.
		System.setProperty("mongo.uri", new MongoServer(new MemoryBackend()).bindAndGetConnectionString() + "/ibps");
		UploadServiceMongoDbImpl<Info> service = new UploadServiceMongoDbImpl<>();
		service.setFileInfoPersistenceService(new UploadExample());
		return service;
	}

	public FileInfo initFileInfo() {
		return new Info();
	}

	public FileInfo save(FileInfo fileInfo, Map<String, Object> params) {
		// Every save draws a new UUID, so saving one record twice stores it under two ids; the
		// cast fails for non-Info records.
		records.put(((Info) fileInfo).id = UUID.randomUUID().toString(), fileInfo);
		return fileInfo;
	}

	public FileInfo getLoaclUpload(String id) {
		return records.get(id);
	}

	public void deleteInfo(String id) {
		records.remove(id);
	}

	public long countByMd5(String md5) {
		// A null md5 argument throws NullPointerException.
		return records.values().stream().filter(f -> md5.equals(f.getMd5())).count();
	}

	static class Info implements FileInfo {
		String id, md5;
		byte[] fileBytes;
		public String getMd5() { return md5; }
		public void setMd5(String md5) { this.md5 = md5; }
		public byte[] getFileBytes() { return fileBytes; }
		public void setFileBytes(byte[] fileBytes) { this.fileBytes = fileBytes; }
	}
}
