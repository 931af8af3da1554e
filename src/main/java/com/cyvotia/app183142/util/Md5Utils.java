/*
 * Hashes strings to 32-digit lowercase hex MD5 with one shared MessageDigest. The digest is
 * created when the class loads and created again on use if that first attempt failed.
 */
package com.cyvotia.app183142.util;

import com.cyvotia.app183142.errors.ErrorReporter;

import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public final class Md5Utils {
	static MessageDigest digest = null;

	static {
		try {
			digest = MessageDigest.getInstance("MD5");
		} catch (NoSuchAlgorithmException e) {
			ErrorReporter.report(e);
		}
	}

	public static String md5(String s) {
		try {
			// Create MD5 Hash
			if (digest == null)

				digest = MessageDigest.getInstance("MD5");

			byte[] messageDigest = digest.digest(s.getBytes());

			// Create Hex String
			BigInteger number = new BigInteger(1, messageDigest);
			String md5 = number.toString(16);

			// BigInteger drops leading zero digits, so a digest that starts with byte 0x00 is
			// padded back to 32 characters.
			while (md5.length() < 32)
				md5 = "0" + md5;

			return md5;

		} catch (NoSuchAlgorithmException e) {
			ErrorReporter.report(e);
		}

		// When MD5 cannot be obtained, the failure is reported and the input string is returned
		// unchanged.
		return s;
	}
}
