package com.renletro.foundation.utils;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.HexFormat;

/**
 * MD5 digests of text.
 */
public final class MD5Encryptor {

	private MD5Encryptor() {
	}

	/** The MD5 of the UTF-8 bytes of s, as 32 lower-case hex digits. */
	public static String encrypt(String s) {
		try {
			return HexFormat.of().formatHex(MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8)));
		} catch (NoSuchAlgorithmException e) {
			throw new IllegalStateException(e);
		}
	}
}
