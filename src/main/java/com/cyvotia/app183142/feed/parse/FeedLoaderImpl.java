/*
 * Concrete FeedLoader that passes its parser and downloader straight to the base constructor.
 */
package com.cyvotia.app183142.feed.parse;

import com.cyvotia.app183142.net.Downloader;
import com.cyvotia.app183142.feed.FeedParser;

public final class FeedLoaderImpl extends FeedLoader {
    public FeedLoaderImpl(final FeedParser parser, final Downloader downloader) {
        super(parser, downloader);
    }
}
