/*
 * Both digests feed bytes into a MessageDigest and format the result through toHex. getMD5ofStr is
 * an instance method reached through the lazily created getInstance, while getFileMD5 is static.
 */
package com.daldalia.utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.security.MessageDigest;

/**
 * MD5 digests as lower-case hex: of a string (its UTF-8 bytes) and of a file's content.
 */
public class MD5 {
	private static MD5 md5;

	public static MD5 getInstance() {
		if (md5 == null)
			md5 = new MD5();
		return md5;
	}

	public String getMD5ofStr(String str) {
		try {
			MessageDigest md = MessageDigest.getInstance("MD5");
			// Any failure is rethrown unchecked, whereas getFileMD5 reports failure by returning
			// null.
			return toHex(md.digest(str.getBytes("UTF-8")));
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	// 文件的MD5值，出错时返回null
	public static String getFileMD5(File file) {
		try {
			MessageDigest md = MessageDigest.getInstance("MD5");
			InputStream in = new FileInputStream(file);
			try {
				byte[] buf = new byte[8192];
				int n;
				// Reads in 8 KB blocks, so a large file is never held in memory whole.
				while ((n = in.read(buf)) != -1)
					md.update(buf, 0, n);
			} finally {
				// The stream is closed even when reading throws; the exception then reaches the
				// outer catch.
				in.close();
			}
			return toHex(md.digest());
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	private static String toHex(byte[] b) {
		StringBuilder sb = new StringBuilder();
		for (byte x : b)
			sb.append(String.format("%02x", x & 0xff));
		return sb.toString();
	}
}
