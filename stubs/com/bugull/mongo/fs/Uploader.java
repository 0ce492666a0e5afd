package com.bugull.mongo.fs;

import com.mongodb.gridfs.GridFSInputFile;

import java.io.InputStream;

/**
 * BuguMongo 替身（stand-in）：把输入流存为 GridFS 文件
 */
public class Uploader {

	private InputStream is;
	private String filename;
	private GridFSInputFile file;

	public Uploader(InputStream is, String filename) {
		this.is = is;
		this.filename = filename;
	}

	// 须先设置桶
	public void setBucket(String bucket) {
		// Unlike BuguMongo, the GridFS file is created here rather than at save.
		file = BuguFSFactory.getInstance().create(bucket, 0).createFile(is, filename);
	}

	public void setChunkSize(int chunkSize) {
		file.setChunkSize(chunkSize);
	}

	public void setAttribute(String key, Object value) {
		file.put(key, value);
	}

	public void save() {
		file.save();
	}
}
