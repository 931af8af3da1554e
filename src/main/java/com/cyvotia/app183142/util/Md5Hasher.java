/*
 * Returns the MD5 of a string's bytes, taken in the platform default charset, as 32 lowercase hex
 * digits. If MD5 is unavailable, the error is reported and an empty string is returned.
 */
package com.cyvotia.app183142.util;

import com.cyvotia.app183142.errors.ErrorReporter;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public final class Md5Hasher {
	public static final String md5(String text) {
		String result;
		try {
			MessageDigest messageDigest = MessageDigest.getInstance("MD5");
			messageDigest.update(text.getBytes());
			byte[] digest = messageDigest.digest();
			StringBuilder resultBuff = new StringBuilder();
			for (int i = 0; i < digest.length; i++) {
				String num = Integer.toHexString(0xFF & digest[i]);
				// Each byte is padded to two digits: 0x0A prints as a and is written as 0a.
				if (num.length() == 1) {
					resultBuff.append("0");
				}
				resultBuff.append(num);
			}
			result = resultBuff.toString();

			return result;
		} catch (NoSuchAlgorithmException e) {
			{
				ErrorReporter.report(e);
				result = "";
			}
		}
		return result;
	}
}
