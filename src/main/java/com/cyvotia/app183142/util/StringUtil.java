/*
 * Tests strings for blankness, where blank means null or whitespace only.
 */
package com.cyvotia.app183142.util;

public final class StringUtil {
	public static final boolean isBlank(String text) {
		boolean result;
		if ((text == null) || (text.trim().length() == 0)) {
			result = true;
		} else {
			result = false;
		}
		return result;
	}

	public static final boolean isBlankOrNull(String text) {
		boolean result;
		// isBlank is checked first, so trim never runs on null. The word NULL with spaces around
		// it counts as blank.
		if (!isBlank(text)
				&& !text.trim().equalsIgnoreCase("null")) {
			result = false;
		} else {
			result = true;
		}
		return result;
	}
}
