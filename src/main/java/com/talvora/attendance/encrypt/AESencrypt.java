/*
 * Encrypts a string's UTF-8 bytes with the key derived from KEY_SEED and returns the ciphertext as
 * uppercase hex.
 */
package com.talvora.attendance.encrypt;

/**
 * 请求公参（uid、signnature）的加密：AESCoder 加密后转成大写十六进制字符串（同
 * BaseAsyncHttpClient.parseByte2HexStr），可直接放进 url
 */
public class AESencrypt {

	/** 客户端与服务端共用的密钥种子 */
	public static final String KEY_SEED = "talvora-attendance";

	public static String entryData(String data) throws Exception {
		byte[] encrypted = AESCoder.encrypt(data.getBytes("UTF-8"), AESCoder.initKey(KEY_SEED));
		StringBuilder sb = new StringBuilder();
		for (byte b : encrypted) {
			// Masking with 0xFF keeps negative bytes positive, so byte -1 prints as "FF"; each
			// byte gives exactly two characters.
			sb.append(String.format("%02X", b & 0xFF));
		}
		return sb.toString();
	}
}
