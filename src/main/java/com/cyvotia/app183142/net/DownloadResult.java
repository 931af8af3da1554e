/*
 * Carries what fetch() returns: a status code, the open stream and its length, which is -1 when
 * unknown.
 */
package com.cyvotia.app183142.net;

import java.io.InputStream;

public final class DownloadResult {
	public InputStream stream;
	public long length;
	public int status;

	public DownloadResult()
	{
		this.length = -1;
	}
}
