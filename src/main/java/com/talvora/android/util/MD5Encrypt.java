/*
 * Hashes the UTF-8 bytes of the input; any failure, including a null input, is logged and yields
 * an empty string.
 */
package com.talvora.android.util;

import java.security.MessageDigest;

/**
 * MD5 摘要，结果为32位小写十六进制字符串
 */
public class MD5Encrypt {

	public static String getMD5Str(String str) {
		try {
			MessageDigest md = MessageDigest.getInstance("MD5");
			byte[] bytes = md.digest(str.getBytes("UTF-8"));
			StringBuilder sb = new StringBuilder();
			for (byte b : bytes) {
				// Masking gives 0..255, so each of the 16 bytes prints as two digits, e.g. -1
				// gives "ff".
				sb.append(String.format("%02x", b & 0xFF));
			}
			return sb.toString();
		} catch (Exception e) {
			e.printStackTrace();
			return "";
		}
	}
}
