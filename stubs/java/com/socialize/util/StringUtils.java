// Stand-in for the Socialize SDK's com.socialize.util.StringUtils.
package com.socialize.util;

public class StringUtils {
	// null, empty and blank strings count as empty
	public static boolean isEmpty(String s) {
		return s == null || s.trim().length() == 0;
	}
}
