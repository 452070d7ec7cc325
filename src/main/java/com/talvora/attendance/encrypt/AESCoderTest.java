/*
 * Round-trips a string through AESCoder: it builds a key with initKey, encrypts, decrypts, and
 * prints the original, the ciphertext and the recovered text to standard error.
 */
package com.talvora.attendance.encrypt;

/**
 * 对称加密AESCoder算法测试用例
 */

public class AESCoderTest {
	public final void test() throws Exception {
		String inputStr = "";
		byte[] inputData = inputStr.getBytes();
		System.err.print("原文" + inputStr);

		// 生成密钥
		byte[] key = AESCoder.initKey("");

		// 加密
		inputData = AESCoder.encrypt(inputData, key);
		print("加密后：\t " + new String(inputData));

		// 解密
		byte[] outputData = AESCoder.decrypt(inputData, key);
		String outputStr = new String(outputData);
		print("解密后密后：\t " + outputStr);

	}

	// 打印
	private static void print(String msg) {
		System.err.print(msg);
	}
}
