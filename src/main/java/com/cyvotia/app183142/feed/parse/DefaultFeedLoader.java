/*
 * FeedLoader built with no parser and no downloader.
 */
package com.cyvotia.app183142.feed.parse;

public final class DefaultFeedLoader extends FeedLoader {
    protected DefaultFeedLoader() {
        super(null, null);
    }
}
