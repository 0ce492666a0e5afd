package com.lc.ibps.components.upload.impl;

import static org.junit.Assert.*;

import java.io.ByteArrayInputStream;
import java.util.Map;

import org.junit.Test;

public class UploadServiceMongoDbImplTest {

	private static UploadServiceMongoDbImpl<UploadExample.Info> service = UploadExample.create();

	// 整个上传，下载得到相同字节
	@Test
	public void uploadWholeFile() throws Exception {
		var info = service.uploadFile(new ByteArrayInputStream("hello".getBytes()), Map.of());
		assertEquals("5d41402abc4b2a76b9719d911017c592", info.md5);
		assertArrayEquals("hello".getBytes(), service.downloadFile(info.id).fileBytes);
	}

	// 分块上传、检查块、合并、下载
	@Test
	public void uploadChunks() throws Exception {
		Map<String, Object> params = Map.of("fileMd5", "chunked", "chunk", "0", "chunkSize", "3");
		assertTrue(service.checkChunk(params));
		service.uploadFile(new ByteArrayInputStream("abc".getBytes()), params);
		assertFalse(service.checkChunk(params));
		params = Map.of("fileMd5", "chunked", "chunk", "1", "chunkSize", "3");
		service.uploadFile(new ByteArrayInputStream("de".getBytes()), params);
		// 块不完整，需重传
		assertTrue(service.checkChunk(params));
		var info = service.mergeChunks(params);
		assertEquals("chunked", info.md5);
		assertArrayEquals("abcde".getBytes(), service.downloadFile(info.id).fileBytes);
	}

	// 删除数据和记录，无记录的id只告警
	@Test
	public void deleteFile() throws Exception {
		var info = service.uploadFile(new ByteArrayInputStream("bye".getBytes()), Map.of());
		Map<String, Object> params = Map.of("fileMd5", info.md5, "chunk", "0", "chunkSize", "3");
		assertFalse(service.checkChunk(params));
		service.deleteFile(new String[] { "none", info.id });
		assertTrue(service.checkChunk(params));
		assertNull(service.fileInfoPersistenceService.getLoaclUpload(info.id));
	}
}
