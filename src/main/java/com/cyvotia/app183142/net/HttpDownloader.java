/*
 * Fetches a URL with the Apache HTTP client over a connection pool built in setup(). It sends an
 * Accept header for RSS, RDF and Atom and goes through the system default proxy when one is set. A
 * 200 reply within the size limit hands the open entity stream to the caller; every other outcome,
 * including each caught exception, becomes a failure status in the DownloadResult. The pool is a
 * static field, so all instances share it and each setup() call replaces it.
 */
package com.cyvotia.app183142.net;

import android.content.Context;
import android.net.Proxy;

import com.cyvotia.app183142.R;
import com.cyvotia.app183142.SystemManager;
import com.cyvotia.app183142.callbacks.MessageSink;
import com.cyvotia.app183142.core.StatsService;
import com.cyvotia.app183142.errors.ErrorReporter;
import com.cyvotia.app183142.util.StringUtil;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.MalformedURLException;

import org.apache.http.HttpHost;
import org.apache.http.HttpResponse;
import org.apache.http.HttpVersion;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.conn.params.ConnRoutePNames;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

public final class HttpDownloader extends BaseDownloader
{
	/**
	 * Because this is static, teardown() on any instance shuts the pool that every instance uses.
	 */
	private static ThreadSafeClientConnManager connManager;
	private HttpParams params;

	public HttpDownloader(Context context)
	{
		super(context);
	}

	@Override
	public void setup(Context c)
	{
		params = new BasicHttpParams();
		params.setParameter(org.apache.http.params.CoreProtocolPNames.PROTOCOL_VERSION, HttpVersion.HTTP_1_1);
		// Timeouts are read from configuration in milliseconds, with 10000 passed as the default
		// to the lookup.
		int connTimeout = SystemManager.getInstance().getConfigModule().getConfigProvider().getInt("net.connection.timeout", 10000);
		int readTimeout = SystemManager.getInstance().getConfigModule().getConfigProvider().getInt("net.data.timeout", 10000);
		SchemeRegistry schemeRegistry = new SchemeRegistry();
		schemeRegistry.register(new Scheme("http", PlainSocketFactory.getSocketFactory(), 80));
		schemeRegistry.register(new Scheme("feed", PlainSocketFactory.getSocketFactory(), 80));
		schemeRegistry.register(new Scheme("https", SSLSocketFactory.getSocketFactory(), 443));
		connManager = new ThreadSafeClientConnManager(params, schemeRegistry);
		// These are set on params after the manager exists; they still apply because fetch()
		// builds each client from this same params object.
		HttpConnectionParams.setConnectionTimeout(params, connTimeout);
		HttpConnectionParams.setSoTimeout(params, readTimeout);
	}

	@Override
	public void teardown(Context c)
	{
		if (connManager != null)
			connManager.shutdown();
	}

	@Override
	public DownloadResult fetch(String url, MessageSink msgSink)
	{
		DownloadResult res = new DownloadResult();
		try
		{
			// Both fields come from setup(), so setup must run before fetch.
			HttpClient client = new DefaultHttpClient(connManager, params);

			String proxyHost = Proxy.getDefaultHost();
			if (!StringUtil.isBlank(proxyHost)) {
				HttpHost proxy = new HttpHost(Proxy.getDefaultHost(), Proxy.getDefaultPort());
				StatsService.getStatsTracker().info("Using http proxy [" + proxy.getHostName() + ":" + proxy.getPort() + "]");
				client.getParams().setParameter(ConnRoutePNames.DEFAULT_PROXY, proxy);
			}

			HttpGet get = new HttpGet(url);

			if (msgSink != null)
				msgSink.onMessage(context.getString(R.string.net_connecting));

			StatsService.getStatsTracker().debug(this.getClass().getSimpleName()+" Executing http get ["+url+"]");
			get.addHeader("Accept", "application/rss+xml,application/rdf+xml,application/atom+xml");
			HttpResponse resp = client.execute(get);
			int statusCode = resp.getStatusLine().getStatusCode();
			StatsService.getStatsTracker().debug("Got http response [" + statusCode + "]");

			if (statusCode == 200)
			{
				long contentSize = resp.getEntity().getContentLength();
				// HttpEntity reports a negative length when it is unknown, which passes this
				// check; download() then caps the body as it streams.
				if (contentSize > getMaxSize())
					res.status = 268439568;
				else
				{
					res.status = 16777217;
					res.length = contentSize;
					res.stream = resp.getEntity().getContent();
				}
			}
			else if (statusCode == 404)
			{
				// A 404 gets the same code as a FileNotFoundException below.
				res.status = 268435457;
			}
			else
			{
				res.status = 268435712;
			}
			// An answer that is not handed on gives its pooled connection back.
			if (res.stream == null)
				get.abort();
		}
		catch (OutOfMemoryError e)
		{
			// This code, like the size-limit code, is excluded from FallbackDownloader's retry.
			res.status = 268435472;
			ErrorReporter.logWarning("Out of memory loading image from " + url, e);
		}
		catch (MalformedURLException | IllegalArgumentException e)
		{
			// IllegalArgumentException is caught as well, because HttpGet's URI parsing throws it
			// for a malformed URL.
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
