/*
 * Turns text into a lowercase hex string encrypted with a key made from the given key string. The
 * same text and key always give the same output.
 */
package com.evrotia.goscreenlock.theme.bird.vip.getjar;

import java.security.MessageDigest;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * 加密工具：以key（用户id）加密文本，结果为可打印的十六进制串
 */
public class CryptTool {

	public static String encrypt(String text, String key) {
		try {
			// An MD5 digest is always 16 bytes, so the cipher uses an AES-128 key whatever the
			// length of the key string.
			byte[] keyBytes = MessageDigest.getInstance("MD5").digest(key.getBytes("UTF-8"));
			Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
			cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(keyBytes, "AES"));
			byte[] encrypted = cipher.doFinal(text.getBytes("UTF-8"));
			StringBuilder hex = new StringBuilder();
			for (byte b : encrypted) {
				// Each byte becomes two hex digits. A 10-byte text pads to one 16-byte block,
				// which gives 32 characters.
				hex.append(String.format("%02x", b & 0xff));
			}
			return hex.toString();
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}
}
