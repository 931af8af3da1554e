/*
 * ResourceLoader specialised for feeds. createResult supplies a FeedResult, and parse runs the
 * configured FeedParser over the downloaded stream and stores the Feed in that same result.
 */
package com.cyvotia.app183142.feed.parse;

import com.cyvotia.app183142.net.Downloader;
import com.cyvotia.app183142.feed.FeedParser;
import com.cyvotia.app183142.feed.components.Feed;
import com.cyvotia.app183142.loader.FlagHolder;
import com.cyvotia.app183142.loader.ResourceLoader;
import com.cyvotia.app183142.loader.StringSource;

import java.io.InputStream;

import javax.xml.parsers.ParserConfigurationException;

import org.xml.sax.SAXException;

public abstract class FeedLoader extends ResourceLoader {

    private FeedParser parser;

    @Override
    public final void parse(
            final FlagHolder holder, final StringSource url, final InputStream inputStream)
            throws SAXException, ParserConfigurationException {
        // The holder is expected to be the FeedResult from createResult; any other type makes this
        // cast throw.
        final FeedResult feedResult = (FeedResult) holder;
        // Parser exceptions propagate before the feed or flags are set, so the holder keeps its
        // earlier values.
        final Feed feed = parser.parse(url.getValue(), inputStream);
        feedResult.setFeed(feed);
        feedResult.setFlags(16777217);
    }

    @Override
    public final FlagHolder createResult() {
        return new FeedResult();
    }

    public FeedLoader(final FeedParser parser, final Downloader downloader) {
        super(downloader);
        this.parser = parser;
    }

    public final FeedParser getParser() {
        return parser;
    }
}
