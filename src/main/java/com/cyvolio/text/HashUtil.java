/*
 * Hashes text for signatures and device-derived names.
 */
package com.cyvolio.text;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class HashUtil {

	/**
	 * MD5 of the UTF-8 bytes, as 32 upper-case hex digits.
	 */
	public static String hash(String s) {
		try {
			MessageDigest md5 = MessageDigest.getInstance("MD5");
			return StringUtils.bytesToHex(md5.digest(s.getBytes(StandardCharsets.UTF_8)));
		} catch (NoSuchAlgorithmException e) {
			// Every Java platform must provide MD5, so this wrapper is not expected to be reached.
			throw new IllegalStateException(e);
		}
	}
}
