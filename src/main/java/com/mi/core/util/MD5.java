package com.mi.core.util;

import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class MD5 {

	/**
	 * The MD5 digest of the UTF-8 bytes of text, as 32 lowercase hex characters.
	 */
	public static String md5(String text) {
		try {
			byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(Charset.forName("UTF-8")));
			StringBuilder hex = new StringBuilder();
			for (byte item : digest) {
				// The mask keeps each byte in 0..255 so it prints as exactly two digits, for
				// example 0x0f as "0f".
				hex.append(String.format("%02x", item & 0xff));
			}
			return hex.toString();
		} catch (NoSuchAlgorithmException ex) {
			// Not expected, since every Java platform is required to provide MD5.
			throw new RuntimeException(ex);
		}
	}
}
