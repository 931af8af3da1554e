/*
 * Contract for the downloaders: fetch opens a stream with a status, and download copies one into
 * an OutputStream. setup comes before use where an implementation, such as HttpDownloader, builds
 * its client there.
 */
package com.cyvotia.app183142.net;

import android.content.Context;

import com.cyvotia.app183142.callbacks.MessageSink;

import java.io.OutputStream;

public interface Downloader {
	void teardown(Context c);

	void setup(Context c);

	DownloadResult fetch(String url, MessageSink msgSink);

	int download(String url, OutputStream out, MessageSink msgSink);
}
