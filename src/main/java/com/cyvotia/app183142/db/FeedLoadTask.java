/*
 * Loads one feed on a background thread: the local database first, then a network fetch when
 * nothing is stored and the device is connected. The integer status from load() goes to
 * onPostExecute. There, codes passing the success mask are reported through onResult, and onError
 * is called when an exception was captured by load() or by FeedLoadCallback.onError. Progress
 * carrying the feed is sent straight from the background thread during load().
 */
package com.cyvotia.app183142.db;

import android.content.Context;
import android.os.AsyncTask;

import com.cyvotia.app183142.callbacks.ResultCallback;
import com.cyvotia.app183142.feed.components.Feed;
import com.cyvotia.app183142.feed.parse.FeedResult;
import com.cyvotia.app183142.util.NetworkUtil;

final class FeedLoadTask extends AsyncTask<String, Integer, Integer>
{
	/**
	 * Set by the catch in load() or by FeedLoadCallback, and checked before a null feed is
	 * reported as progress.
	 */
	Exception error;
	ResultCallback listener;
	final LocalFeedRepository owner;
	private Context context;
	private Feed feed;

	public FeedLoadTask(LocalFeedRepository owner, Context context, ResultCallback listener)
	{
		this.owner = owner;
		this.listener = listener;
		this.context = context;
	}

	@Override
	protected Integer doInBackground(String... params)
	{
		return load(params);
	}

	private Integer load(String... params)
	{
		// Kept until a fetch sets another code; a feed found locally counts as loaded from disk.
		int status = 268435457;
		try
		{
			//check the local DB first.
			feed = LocalFeedRepository.loadFeed(params[0], false);

			FeedResult result = null;
			if (feed == null)
			{
				//if there's no data back, then load externally, if possible.
				if (NetworkUtil.isConnected(context))
				{
					FeedLoadCallback cb = null;
					if (listener != null)
						cb = new FeedLoadCallback(this);

					result = com.cyvotia.app183142.feed.FeedLoader.getInstance().fetchFeed(context, params[0], cb);
					if (result != null)
					{
						status = result.getFlags();
					}
				}
				else
				{
					//not connected
					status = 268439824;
				}
			}
			else
				status = 16777233;

			if (listener != null)
			{
				if (feed != null)
				{
					listener.onProgress(feed, 16777216);
				}
				else if (result != null)
				{
					feed = result.getFeed();
					if (feed != null)
						listener.onProgress(feed, 16777216);
					else if (error == null)
						listener.onProgress(null, result.getFlags());
				}
				else
					listener.onProgress(null, status);
			}
		}
		catch (Exception e)
		{
			error = e;
		}
		return status;
	}

	/**
	 * Example: a locally found feed leaves status 16777233, which masked with 0x11000000 gives
	 * 16777216, so onResult gets the feed. The offline code 268439824 masks to 268435456, so
	 * nothing is reported unless an error was captured.
	 */
	@Override
	protected void onPostExecute(Integer status)
	{
		// success codes carry 0x01 in the major status bits
		if ((status.intValue() & 0x11000000) == 16777216)
		{
			if (listener != null)
			{
				if (feed != null)
					listener.onResult(feed, 16777216);
				else
					listener.onResult(null, 268435457);
			}
		}
		else if (error != null)
		{
			if (listener != null)
			{
				listener.onError(error, status);
			}
		}
	}
}
