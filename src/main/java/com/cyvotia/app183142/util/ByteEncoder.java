package com.cyvotia.app183142.util;

import java.util.Base64;

/**
 * Base64 without line breaks, so the output holds no ':', '|', ',' or newline. Decoding skips
 * line breaks.
 */
public final class ByteEncoder {

	private ByteEncoder() {
	}

	public static String encode(byte[] data) {
		return Base64.getEncoder().encodeToString(data);
	}

	public static byte[] encodeBytes(byte[] data) {
		return Base64.getEncoder().encode(data);
	}

	public static byte[] decode(String text) {
		return Base64.getMimeDecoder().decode(text);
	}

	public static String decodeString(String text) {
		return new String(decode(text));
	}
}
