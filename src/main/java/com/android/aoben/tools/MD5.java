/*
 * Uses the platform MessageDigest and turns each digest byte into two hex digits.
 */
package com.android.aoben.tools;

import java.security.MessageDigest;

/**
 * MD5 of a string's UTF-8 bytes, as 32 upper-case hex digits.
 */
public class MD5 {

	private static final char[] HEX = "0123456789ABCDEF".toCharArray();

	public String getMD5ofStr(String s) {
		try {
			byte[] digest = MessageDigest.getInstance("MD5").digest(s.getBytes("UTF-8"));
			StringBuilder sb = new StringBuilder(32);
			for (byte b : digest) {
				// The mask undoes sign extension: byte 0xA5 (-91) >> 4 is -6, masked to 10, giving
				// "A5".
				sb.append(HEX[(b >> 4) & 0x0f]).append(HEX[b & 0x0f]);
			}
			return sb.toString();
		} catch (Exception e) {
			// MD5 and UTF-8 are always present
			throw new RuntimeException(e);
		}
	}
}
