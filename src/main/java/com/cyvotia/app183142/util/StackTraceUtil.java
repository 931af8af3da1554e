/*
 * Returns a throwable's full printed stack trace as text. Its message is returned instead only if
 * flushing the writer throws IOException.
 */
package com.cyvotia.app183142.util;

import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.io.Writer;

public final class StackTraceUtil {
	public static final String stackTraceToString(Throwable throwable) {
		String str = throwable.getMessage();
		Writer stringWriter = new StringWriter();
		PrintWriter printWriter = new PrintWriter(stringWriter, true);
		throwable.printStackTrace(printWriter);
		try {
			printWriter.flush();
			stringWriter.flush();
			str = stringWriter.toString();
		} catch (IOException localIOException) {
		}
		return str;
	}
}
