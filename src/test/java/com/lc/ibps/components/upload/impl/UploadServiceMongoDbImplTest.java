/*
 * JUnit tests of the MongoDB upload service. Both tests share one static service, in-memory server
 * and record map, and each uses its own MD5 so their data cannot collide. They cover uploading
 * duplicates and deleting them, then a chunked upload whose chunks arrive out of order.
 */
package com.lc.ibps.components.upload.impl;

import static org.junit.Assert.*;

import java.io.ByteArrayInputStream;
import java.util.Map;

import org.junit.Test;

public class UploadServiceMongoDbImplTest {

	private static UploadServiceMongoDbImpl<UploadExample.Info> service = UploadExample.create();

	private static UploadExample.Info upload(String text, Map<String, Object> params) throws Exception {
		return service.uploadFile(new ByteArrayInputStream(text.getBytes()), params);
	}

	// 同一文件传两次，删一条另一条仍可下载；无记录的id只告警
	@Test
	public void uploadDownloadDelete() throws Exception {
		var info = upload("hello", Map.of());
		var other = upload("hello", Map.of());
		assertEquals("5d41402abc4b2a76b9719d911017c592", info.md5);
		service.deleteFile(new String[] { "none", info.id });
		assertArrayEquals("hello".getBytes(), service.downloadFile(other.id).fileBytes);
		service.deleteFile(new String[] { other.id });
		// Once both copies are deleted, the test expects chunk 0 of that MD5 to need uploading
		// again.
		assertTrue(service.checkChunk(Map.of("fileMd5", info.md5, "chunk", "0", "chunkSize", "5")));
		assertNull(service.fileInfoPersistenceService.getLoaclUpload(info.id));
	}

	// 分块上传（块1先到）、检查块、合并、下载
	@Test
	public void uploadChunks() throws Exception {
		Map<String, Object> params = Map.of("fileMd5", "chunked", "chunk", "1", "chunkSize", "3");
		upload("de", params);
		// 块不完整，需重传
		assertTrue(service.checkChunk(params));
		params = Map.of("fileMd5", "chunked", "chunk", "0", "chunkSize", "3");
		assertTrue(service.checkChunk(params));
		upload("abc", params);
		assertFalse(service.checkChunk(params));
		var info = service.mergeChunks(params);
		assertEquals("chunked", info.md5);
		// The merged bytes follow chunk index, not arrival order: chunk 0 "abc" then chunk 1 "de"
		// gives "abcde".
		assertArrayEquals("abcde".getBytes(), service.downloadFile(info.id).fileBytes);
	}
}
