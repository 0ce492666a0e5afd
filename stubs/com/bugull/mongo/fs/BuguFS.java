/*
 * Only a bare GridFS bucket in this stub, with no extra BuguMongo methods.
 */
package com.bugull.mongo.fs;

import com.mongodb.DB;
import com.mongodb.gridfs.GridFS;

/**
 * BuguMongo 替身（stand-in）：一个 GridFS 桶
 */
public class BuguFS extends GridFS {

	public BuguFS(DB db, String bucket) {
		super(db, bucket);
	}
}
