/*
 * Reads a character stream, decoded with the given charset, either as one string or as an array of
 * lines. Neither method closes the stream; the caller keeps it.
 */
package com.cyvotia.app183142.util;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.LinkedList;
import java.util.List;

public final class StreamUtil {
	public static final String readText(InputStream is, String charset)
			throws IOException {
		StringBuilder text = null;
		if (is != null) {
			text = new StringBuilder();

			BufferedReader reader = new BufferedReader(new InputStreamReader(
					is, charset));

			String line;

			while (true) {
				line = reader.readLine();
				if (line == null)
					break;

				// Every line, the last one included, ends with a single \n. CRLF input therefore
				// comes out as LF, and text without a final newline gains one.
				text.append(line).append("\n");
			}
		}
		return (text == null) ? "" : text.toString();
	}

	public static final String[] readLines(InputStream is, String charset)
			throws IOException {
		// A null stream yields null here, while readText yields an empty string.
		String[] result = null;
		if (is != null) {
			List lines = new LinkedList();
			BufferedReader reader = new BufferedReader(new InputStreamReader(
					is, charset));
			String line;

			while (true) {
				line = reader.readLine();
				if (line == null)
					break;

				lines.add(line + "\n");
			}

			result = new String[lines.size()];
			lines.toArray(result);
		}
		return result;
	}
}
