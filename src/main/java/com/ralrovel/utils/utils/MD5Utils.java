/*
 * Computes MD5 digests of UTF-8 strings through a static method and of files through an instance
 * method reached via a lazily created singleton, both formatted by one shared lowercase hex
 * encoder.
 */
package com.ralrovel.utils.utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.security.MessageDigest;

/**
 * MD5工具，结果均为32位小写十六进制字符串
 */
public class MD5Utils {

	private static MD5Utils instance = null;

	private static final char[] HEX_DIGITS = { '0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'a', 'b', 'c',
			'd', 'e', 'f' };

	/**
	 * Synchronized so concurrent first calls create a single instance.
	 */
	public static synchronized MD5Utils getInstance() {
		if (instance == null) {
			instance = new MD5Utils();
		}
		return instance;
	}

	/**
	 * 字符串（UTF-8）的32位MD5
	 */
	public static String MD5To32(String str) {
		if (str == null) {
			return null;
		}
		try {
			MessageDigest md = MessageDigest.getInstance("MD5");
			return toHexString(md.digest(str.getBytes("UTF-8")));
		} catch (Exception e) {
			// A null input or any digest or encoding failure yields null instead of throwing.
			return null;
		}
	}

	/**
	 * 文件的32位MD5，读取失败时返回null
	 */
	public String getFileHash(File file) {
		InputStream in = null;
		try {
			in = new FileInputStream(file);
			MessageDigest md = MessageDigest.getInstance("MD5");
			byte[] buffer = new byte[8192];
			int len;
			while ((len = in.read(buffer)) != -1) {
				md.update(buffer, 0, len);
			}
			return toHexString(md.digest());
		} catch (Exception e) {
			return null;
		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (Exception e) {
				}
			}
		}
	}

	private static String toHexString(byte[] b) {
		StringBuilder sb = new StringBuilder(b.length * 2);
		for (int i = 0; i < b.length; i++) {
			// The mask is applied before the unsigned shift because a negative byte widens to a
			// negative int; byte 0xFF gives "ff", and a 16-byte digest gives 32 characters.
			sb.append(HEX_DIGITS[(b[i] & 0xf0) >>> 4]);
			sb.append(HEX_DIGITS[b[i] & 0x0f]);
		}
		return sb.toString();
	}
}
