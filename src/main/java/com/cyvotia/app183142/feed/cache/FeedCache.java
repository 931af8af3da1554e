/*
 * Queued cache of feeds keyed by name, exposed through the FeedRepository lookups. load links each
 * CacheFeedRef back to this cache so the ref can reach the shared loader. Each getter resolves to
 * the ref's parsed Feed and yields null when either the ref or its feed is missing. initialize
 * reads the TTL, capacity and reap cycle from AppProperties.
 */
package com.cyvotia.app183142.feed.cache;

import android.content.Context;

import com.cyvotia.app183142.cache.CacheRef;
import com.cyvotia.app183142.cache.queue.QueuedCache;
import com.cyvotia.app183142.callbacks.ResultCallback;
import com.cyvotia.app183142.config.AppProperties;
import com.cyvotia.app183142.feed.FeedRepository;
import com.cyvotia.app183142.feed.components.Entity;
import com.cyvotia.app183142.feed.components.Feed;
import com.cyvotia.app183142.feed.parse.DefaultFeedLoader;
import com.cyvotia.app183142.util.StorageUtil;

public final class FeedCache extends QueuedCache implements FeedRepository {

	private DefaultFeedLoader feedLoader;

	@Override
	public final boolean load(final Comparable resName, final CacheRef cacheRef) {
		// The ref must be a CacheFeedRef and the name a String, or these casts throw
		// ClassCastException.
		final CacheFeedRef feedRef = (CacheFeedRef) cacheRef;
		feedRef.setFeedCache(this);
		return super.load((String) resName, feedRef);
	}

	public final DefaultFeedLoader getFeedLoader() {
		return feedLoader;
	}

	@Override
	public final Feed getFeed(final String name) {
		final CacheFeedRef ref = (CacheFeedRef) super.get(name);
		return ref != null ? ref.getFeed() : null;
	}

	@Override
	public final Feed getCachedFeed(final String feedName) {
		return getFeed(feedName);
	}

	@Override
	public final Entity getEntity(final String feedName, final String entityName) {
		final Feed feed = getFeed(feedName);
		return feed != null ? feed.findByUrl(entityName) : null;
	}

	@Override
	public final void loadFeed(final String name, final ResultCallback resultCallback) {
		// The wrapper turns the CacheFeedRef handed back by the cache into its Feed before the
		// caller's callback sees it.
		super.load(name, new FeedCacheCallback(this, resultCallback));
	}

	@Override
	public final void initialize(final Context context) {
		super.initialize(context);
		this.setDefaultTTL(AppProperties.getInstance().getLong("feed.cache.defaultTTL", -1));
		// Capacity comes from a separate key depending on whether external storage is mounted;
		// both keys default to 5 * 1024 * 1024 = 5242880 bytes.
		if (StorageUtil.isExternalStorageMounted()) {
			this.setMaxCapacityBytes(AppProperties.getInstance().getLong("feed.cache.maxSDCapacityBytes", 5 * 1024 * 1024));
		} else {
			this.setMaxCapacityBytes(AppProperties.getInstance().getLong("feed.cache.maxCapacityBytes", 5 * 1024 * 1024));
		}
		this.setReapCycle(AppProperties.getInstance().getLong("feed.cache.reapCycle", -1));
	}

	@Override
	protected final boolean isForceReload() {
		return true;
	}

	protected FeedCache() {
		super(null, 0, 0);
	}
}
