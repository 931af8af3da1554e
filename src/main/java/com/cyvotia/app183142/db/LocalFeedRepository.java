/*
 * Serves feeds and entities from the local store through FeedLoader, reporting SQL failures to
 * ErrorReporter and returning null instead of throwing. Asynchronous loads go through one
 * FeedLoadTask at a time, and starting a new one cancels the previous task.
 */
package com.cyvotia.app183142.db;

import android.content.Context;

import com.cyvotia.app183142.callbacks.ResultCallback;
import com.cyvotia.app183142.errors.ErrorReporter;
import com.cyvotia.app183142.feed.FeedRepository;
import com.cyvotia.app183142.feed.components.Entity;
import com.cyvotia.app183142.feed.components.Feed;

import java.sql.SQLException;

public final class LocalFeedRepository implements FeedRepository
{
	private Context context;
	private FeedLoadTask loader;

	public LocalFeedRepository(Context context)
	{
		this.context = context;
	}

	@Override
	public Feed getFeed(String feedUrl)
	{
		Feed feed = null;
		try
		{
			feed = loadFeed(feedUrl, false);
		}
		catch (Exception e)
		{
			ErrorReporter.report(e);
		}
		return feed;
	}

	@Override
	public Feed getCachedFeed(String feedUrl)
	{
		Feed feed = null;
		try
		{
			feed = loadFeed(feedUrl, true);
		}
		catch (Exception e)
		{
			ErrorReporter.report(e);
		}
		return feed;
	}

	@Override
	public Entity getEntity(String feedUrl, String entityUrl)
	{
		Entity entity = null;
		try
		{
			entity = com.cyvotia.app183142.feed.FeedLoader.getInstance().findEntityByUrl(entityUrl);
		}
		catch (SQLException e)
		{
			ErrorReporter.report(e);
		}
		return entity;
	}

	/**
	 * With cached set, the feed comes back without running the entries query; otherwise its
	 * entries are loaded and attached. A feed that is not found gives null in both cases, which
	 * FeedLoadTask takes as the cue to fetch.
	 */
	static Feed loadFeed(String feedUrl, boolean cached) throws SQLException
	{
		Feed feed = com.cyvotia.app183142.feed.FeedLoader.getInstance().findFeedByUrl(feedUrl);
		if (feed != null && !cached)
		{
			feed.setEntries(com.cyvotia.app183142.feed.FeedLoader.getInstance().queryEntries(feed));
		}
		return feed;
	}

	@Override
	public void loadFeed(String feedUrl, final ResultCallback listener)
	{
		// Cancelling first means a superseded task's onPostExecute does not run, since AsyncTask
		// skips it after cancel.
		if (loader != null)
			shutdown();

		//run the feed loader
		loader = new FeedLoadTask(this, context, listener);
		loader.execute(feedUrl);
	}


	@Override
	public void shutdown()
	{
		if (loader != null)
		{
			loader.cancel(true);
			loader = null;
		}
	}
}
