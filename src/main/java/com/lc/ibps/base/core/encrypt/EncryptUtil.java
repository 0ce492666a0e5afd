/*
 * Hashes a stream's entire content with MD5 into 32 lowercase hex characters; the whole stream is
 * read into memory and left open.
 */
package com.lc.ibps.base.core.encrypt;

import java.io.InputStream;
import java.security.MessageDigest;
import java.util.HexFormat;

/**
 * 加密工具类
 */
public class EncryptUtil {

	public static String encryptFileMd5(InputStream is) throws Exception {
		return HexFormat.of().formatHex(MessageDigest.getInstance("MD5").digest(is.readAllBytes()));
	}
}
