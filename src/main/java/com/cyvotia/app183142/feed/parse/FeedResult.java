/*
 * Load result carrying the parsed Feed next to the flags it inherits, filled in by
 * FeedLoader.parse.
 */
package com.cyvotia.app183142.feed.parse;

import com.cyvotia.app183142.feed.components.Feed;
import com.cyvotia.app183142.loader.FlagBase;

public final class FeedResult extends FlagBase {

    private Feed feed;

    public final Feed getFeed() {
        return feed;
    }

    public final void setFeed(final Feed feed) {
        this.feed = feed;
    }
}
