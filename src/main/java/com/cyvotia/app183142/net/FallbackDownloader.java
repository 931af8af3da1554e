/*
 * Wraps two downloaders and retries with the second when the first ends in a failure code, except
 * for the size-limit and out-of-memory codes. An exception thrown by the primary is reported and
 * turned into 268435712, which itself qualifies for the fallback. setup and teardown are forwarded
 * to both.
 */
package com.cyvotia.app183142.net;

import android.content.Context;

import com.cyvotia.app183142.callbacks.MessageSink;
import com.cyvotia.app183142.core.StatsService;
import com.cyvotia.app183142.errors.ErrorReporter;

import java.io.ByteArrayOutputStream;
import java.io.OutputStream;

public final class FallbackDownloader implements Downloader
{
	private Downloader primary;
	private Downloader fallback;

	public FallbackDownloader(Downloader primary, Downloader fallback)
	{
		this.primary = primary;
		this.fallback = fallback;
	}

	@Override
	public int download(String url, OutputStream out, MessageSink msgSink)
	{
		// Example: 268435712 masked with 0x11000000 gives 268435456 and is neither excluded code,
		// so the fallback runs.
		int status;
		try
		{
			status = primary.download(url, out, msgSink);
		}
		catch (Exception e)
		{
			ErrorReporter.report(e);
			status = 268435712;
		}
		// fall back on failure, unless the content was too large or memory ran out
		if ((status & 0x11000000) == 268435456 &&
			status != 268439568 &&
			status != 268435472)
		{
			StatsService.getStatsTracker().warn("Primary downloader [" + primary.getClass().getSimpleName() + "] failed, falling back to [" + fallback.getClass().getSimpleName() + "]");
			// Bytes the primary wrote before failing are dropped from the caller's buffer first.
			if (out instanceof ByteArrayOutputStream)
				((ByteArrayOutputStream) out).reset();
			status = fallback.download(url, out, msgSink);
		}
		return status;
	}

	@Override
	public DownloadResult fetch(String url, MessageSink msgSink)
	{
		DownloadResult res = new DownloadResult();
		// Preset so that an exception from primary.fetch, which leaves res untouched, still
		// qualifies for the fallback below.
		res.status = 268435712;
		try
		{
			res = primary.fetch(url, msgSink);
		}
		catch (Exception e)
		{
			ErrorReporter.report(e);
		}
		if ((res.status & 0x11000000) == 268435456 &&
			res.status != 268439568 &&
			res.status != 268435472)
		{
			StatsService.getStatsTracker().warn("Primary downloader [" + primary.getClass().getSimpleName() + "] failed, falling back to [" + fallback.getClass().getSimpleName() + "]");
			// The fallback's result replaces the primary's entirely, including its status.
			res = fallback.fetch(url, msgSink);
		}
		return res;

	}

	@Override
	public void setup(Context c)
	{
		primary.setup(c);
		fallback.setup(c);
	}

	@Override
	public void teardown(Context c)
	{
		primary.teardown(c);
		fallback.teardown(c);
	}
}
