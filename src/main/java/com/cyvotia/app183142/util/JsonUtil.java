/*
 * Reads a whole stream as UTF-8 text into a JSONObject, and reads string fields with an
 * empty-string fallback.
 */
package com.cyvotia.app183142.util;

import java.io.IOException;
import java.io.InputStream;

import org.json.JSONException;
import org.json.JSONObject;

public final class JsonUtil {
	public static final JSONObject parseJson(InputStream is)
			throws IOException, JSONException {
		String jsonText = StreamUtil.readText(is, "UTF-8");
		return new JSONObject(jsonText);
	}

	public static String getStringOrEmpty(JSONObject json, String key)
			throws JSONException {
		String result;
		// An absent key gives an empty string; any key that is present is read with getString.
		if (!json.has(key) && json.isNull(key)) {
			result = "";
		} else {
			result = json.getString(key);
		}
		return result;
	}
}
