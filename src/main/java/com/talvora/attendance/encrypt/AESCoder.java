/*
 * Symmetric AES helpers: initKey turns a text seed into a key, and encrypt and decrypt each run
 * one whole buffer through a new Cipher built with that key, so callers must pass the same key
 * bytes to both.
 */
package com.talvora.attendance.encrypt;

import java.security.MessageDigest;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * 对称加密AES算法：AES/ECB/PKCS5Padding，128位密钥
 */
public class AESCoder {

	public static final String KEY_ALGORITHM = "AES";
	public static final String CIPHER_ALGORITHM = "AES/ECB/PKCS5Padding";

	/**
	 * 由种子生成密钥：种子的 MD5 摘要（16字节）
	 */
	public static byte[] initKey(String seed) throws Exception {
		MessageDigest md = MessageDigest.getInstance("MD5");
		// An MD5 digest is always 16 bytes, which is exactly the key length the two cipher methods
		// need here.
		return md.digest(seed.getBytes("UTF-8"));
	}

	public static byte[] encrypt(byte[] data, byte[] key) throws Exception {
		Cipher cipher = Cipher.getInstance(CIPHER_ALGORITHM);
		cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key, KEY_ALGORITHM));
		return cipher.doFinal(data);
	}

	public static byte[] decrypt(byte[] data, byte[] key) throws Exception {
		Cipher cipher = Cipher.getInstance(CIPHER_ALGORITHM);
		cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key, KEY_ALGORITHM));
		return cipher.doFinal(data);
	}
}
