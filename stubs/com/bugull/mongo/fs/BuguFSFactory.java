package com.bugull.mongo.fs;

import com.mongodb.DB;
import com.mongodb.MongoClient;
import com.mongodb.MongoClientURI;

/**
 * BuguMongo 替身（stand-in）：按 mongo.uri 创建 BuguFS，共用一个客户端
 */
public class BuguFSFactory {

	private static final BuguFSFactory instance = new BuguFSFactory();

	private final MongoClientURI uri = new MongoClientURI(System.getProperty("mongo.uri", "mongodb://localhost/ibps"));

	private final DB db = new MongoClient(uri).getDB(uri.getDatabase());

	public static BuguFSFactory getInstance() {
		return instance;
	}

	public BuguFS create(String bucket, int chunkSize) {
		// The chunkSize argument is ignored here, unlike BuguMongo, which stores it for saves.
		return new BuguFS(db, bucket);
	}
}
