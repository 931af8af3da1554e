/*
 * Declares the feed store contract: cached and direct lookup by feed URL, a load that reports
 * through a ResultCallback, shutdown, and entity lookup by feed and entity URL.
 */
package com.cyvotia.app183142.feed;

import com.cyvotia.app183142.callbacks.ResultCallback;
import com.cyvotia.app183142.feed.components.Entity;
import com.cyvotia.app183142.feed.components.Feed;

/**
 * Repository of feed content
 */
public interface FeedRepository {
    Feed getCachedFeed(String feedUrl);
    Feed getFeed(String feedUrl);
    void loadFeed(String url, ResultCallback callback);
    void shutdown();
    Entity getEntity(String feedUrl, String entityUrl);
}
