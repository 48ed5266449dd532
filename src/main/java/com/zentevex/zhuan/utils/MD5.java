/*
 * Hashes bytes with MD5 and writes the digest as hex.
 */
package com.zentevex.zhuan.utils;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class MD5 {

	/** 32 位小写十六进制摘要 */
	public static String getMD5(byte[] data) {
		try {
			byte[] digest = MessageDigest.getInstance("MD5").digest(data);
			StringBuilder sb = new StringBuilder();
			for (byte b : digest) {
				// High nibble first, then low; the masks make negative bytes work, e.g. byte -93
				// (0xA3) gives "a3".
				sb.append(Character.forDigit((b >> 4) & 0xf, 16)).append(Character.forDigit(b & 0xf, 16));
			}
			return sb.toString();
		} catch (NoSuchAlgorithmException e) {
			// Wrapped as unchecked because every Java platform is required to provide MD5.
			throw new IllegalStateException(e);
		}
	}
}
