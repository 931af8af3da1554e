/*
 * Implements download() on top of a subclass's fetch(). A stream from a successful fetch is copied
 * to the caller's OutputStream in bufferSize chunks, progress text goes to the MessageSink, and
 * copying stops once more than maxSize bytes have arrived. The returned status is fetch's failure
 * code, a success code, the size-limit code or the I/O failure code.
 */
package com.cyvotia.app183142.net;

import android.content.Context;

import com.cyvotia.app183142.R;
import com.cyvotia.app183142.callbacks.MessageSink;
import com.cyvotia.app183142.core.StatsService;
import com.cyvotia.app183142.errors.ErrorReporter;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.DecimalFormat;
import java.text.NumberFormat;

public abstract class BaseDownloader implements Downloader
{
	private long maxSize;
	private int bufferSize;

	protected Context context;
	private final NumberFormat percentFormat;
	private final NumberFormat sizeFormat;

	public BaseDownloader(Context context)
	{
		// The default limit is 5 MB (5242880 bytes); setMaxSize with zero or a negative value
		// turns the limit off.
		this.maxSize = 5 * 1024 * 1024;
		this.bufferSize = 4 * 1024;
		this.percentFormat = new DecimalFormat("##0");
		this.sizeFormat = new DecimalFormat("##,##0KB");
		this.context = context;
	}

	@Override
	public abstract DownloadResult fetch(String url, MessageSink msgSink);

	@Override
	public final int download(String url, OutputStream out, MessageSink msgSink)
	{
		int status;

		InputStream in = null;
		try
		{
			DownloadResult res = fetch(url, msgSink);
			// Only codes whose bits under 0x11000000 equal 16777216 are copied; any other code is
			// returned unchanged.
			if ((res.status & 0x11000000) == 16777216)
			{
				status = 16777217;
				in = res.stream;

				if (msgSink != null)
					msgSink.onMessage(context.getString(R.string.net_downloading));

				in = new BufferedInputStream(in, bufferSize);
				byte[] buf = new byte[bufferSize];
				long count = 0;
				int n = 0;
				long size = res.length;

				while ((n = in.read(buf, 0, buf.length)) >= 0)
				{
					// nothing read yet, try again
					if (n == 0)
						continue;

					StatsService.getStatsTracker().debug("Read [" + n + "] bytes");
					count += n;

					if (msgSink != null)
					{
						// A known length gives a percentage, for example 2048 of 8192 bytes shows
						// 25%. DownloadResult's default of -1, or zero, falls back to a running KB
						// count.
						if (size > 0)
							msgSink.onMessage(context.getString(R.string.net_downloading) + percentFormat.format((float) count / (float) size * 100.0f) +"%");
						else
							msgSink.onMessage(context.getString(R.string.net_downloading) + sizeFormat.format((float) count / 1024.0f));
					}

					// With the 5 MB default and full 4096-byte reads, the 1280th read brings count
					// to exactly 5242880 and is still written. The 1281st read exceeds the limit
					// and is dropped, while the bytes before it stay in out.
					if (maxSize > 0 && count > maxSize)
					{
						// download is larger than the allowed maximum
						status = 268439568;
						break;
					}
					else
					{
						StatsService.getStatsTracker().debug("Writing [" + n + "] bytes");
						out.write(buf, 0, n);
					}
				}

				out.flush();
			}
			else
			{
				status = res.status;
				if (msgSink != null)
					msgSink.onMessage(context.getString(R.string.net_error));
			}
		}
		catch (IOException e)
		{
			ErrorReporter.report(e);
			status = 268435473;
		}
		finally
		{
			if (in != null)
			{
				try { in.close(); }
				catch (IOException e) {
					ErrorReporter.report(e);
				}
			}
		}

		return status;
	}

	public final long getMaxSize()
	{
		return maxSize;
	}

	public final void setMaxSize(long maxSize)
	{
		this.maxSize = maxSize;
	}
}
