/*
 * Hashes the string's UTF-8 bytes with MD5 and writes the 16-byte digest as 32 lowercase hex
 * characters, two per byte, high nibble first.
 */
package com.bm.unimpeded.util;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class MD5 {

	private static final char[] HEX = "0123456789abcdef".toCharArray();

	/**
	 * 字符串(UTF-8)的MD5, 32位小写十六进制
	 */
	public static String GetMD5Code(String str) {
		try {
			byte[] digest = MessageDigest.getInstance("MD5").digest(str.getBytes("UTF-8"));
			char[] chars = new char[digest.length * 2];
			for (int i = 0; i < digest.length; i++) {
				// The mask removes sign extension: byte 0xAB is -85, -85 >> 4 is -6, and -6 & 0x0f
				// is 10, so this byte gives 'a' and then 'b'.
				chars[i * 2] = HEX[(digest[i] >> 4) & 0x0f];
				chars[i * 2 + 1] = HEX[digest[i] & 0x0f];
			}
			return new String(chars);
		} catch (NoSuchAlgorithmException e) {
			throw new RuntimeException(e);
		} catch (UnsupportedEncodingException e) {
			throw new RuntimeException(e);
		}
	}
}
