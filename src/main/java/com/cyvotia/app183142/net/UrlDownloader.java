/*
 * Fetches a URL through java.net.URLConnection with 20-second connect and read timeouts and hands
 * back the open input stream. No length is recorded, so DownloadResult keeps -1 and BaseDownloader
 * shows KB progress. No size check happens before download() streams the body. Nothing is pooled,
 * so setup and teardown do nothing.
 */
package com.cyvotia.app183142.net;

import android.content.Context;

import com.cyvotia.app183142.callbacks.MessageSink;
import com.cyvotia.app183142.core.StatsService;
import com.cyvotia.app183142.errors.ErrorReporter;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;

import org.apache.http.conn.ConnectTimeoutException;

public final class UrlDownloader extends BaseDownloader
{
	private int connectTimeout;
	private int readTimeout;


	public UrlDownloader(Context context)
	{
		super(context);
		this.connectTimeout = 20000;
		this.readTimeout = 20000;
	}

	@Override
	public void setup(Context c)
	{
	}

	@Override
	public void teardown(Context c)
	{
	}

	@Override
	public DownloadResult fetch(String url, MessageSink msgSink)
	{
		DownloadResult res = new DownloadResult();
		try
		{
			StatsService.getStatsTracker().info("Opening URL [" + url + "]");
			URLConnection connection = (new URL(url)).openConnection();
			connection.setConnectTimeout(connectTimeout);
			connection.setReadTimeout(readTimeout);
			// getInputStream opens the connection, so connect failures surface here as the
			// IOExceptions caught below; for HTTP, a 404 arrives as FileNotFoundException.
			res.stream = connection.getInputStream();
			res.status = 16777217;
		}
		catch (MalformedURLException e)
		{
			ErrorReporter.logWarning("Invalid URL "+url, e);
			res.status = 268439553;
		}
		catch (ConnectTimeoutException e)
		{
			ErrorReporter.logWarning("Connection timeout "+url, e);
			res.status = 268439552;
		}
		catch (FileNotFoundException e)
		{
			ErrorReporter.logWarning("Resource not found "+url, e);
			res.status = 268435457;
		}
		catch (IOException e)
		{
			ErrorReporter.logWarning("Connection failure "+url, e);
			res.status = 268435473;
		}

		return res;
	}
}
