/*
 * Builds the feed loading stack at start. An HTTP downloader and a URL downloader get one shared
 * size limit and are joined in a FallbackDownloader. FeedLoaderImpl uses that downloader with a
 * FeedFormat, and a LocalFeedRepository is created for stored feeds. release tears down the
 * downloader that setup prepared.
 */
package com.cyvotia.app183142.core;

import android.content.Context;

import com.cyvotia.app183142.config.AppProperties;
import com.cyvotia.app183142.net.Downloader;
import com.cyvotia.app183142.net.FallbackDownloader;
import com.cyvotia.app183142.net.HttpDownloader;
import com.cyvotia.app183142.net.UrlDownloader;
import com.cyvotia.app183142.feed.FeedRepository;
import com.cyvotia.app183142.feed.format.FeedFormat;
import com.cyvotia.app183142.feed.parse.FeedLoaderImpl;
import com.cyvotia.app183142.db.LocalFeedRepository;

import java.io.IOException;

public final class FeedService extends LifecycleService {

    /**
     * feedManager holds the LocalFeedRepository and feedLoader the FeedLoaderImpl; the getters
     * follow the field names.
     */
    private FeedRepository feedManager;
    private FeedLoaderImpl feedLoader;
    private Downloader feedProvider;
    
    protected final boolean initialize(Context context) {
        HttpDownloader httpDownloader = new HttpDownloader(context);
        UrlDownloader urlDownloader = new UrlDownloader(context);

        // The default is 5 * 1024 * 1024 = 5,242,880 bytes when the property is missing.
        long maxSize = AppProperties.getInstance().getLong("feed.provider.maxDataSizeBytes", 5 * 1024 * 1024);
        httpDownloader.setMaxSize(maxSize);
        // Takes the value back from httpDownloader, so both downloaders share one limit.
        urlDownloader.setMaxSize(httpDownloader.getMaxSize());

        feedProvider = new FallbackDownloader(httpDownloader, urlDownloader);
        feedProvider.setup(context);
    	feedLoader = new FeedLoaderImpl(new FeedFormat(), feedProvider);
    	feedManager = new LocalFeedRepository(context);
    	return true;
    }
    
    public final FeedRepository getFeedManager(){
    	return feedManager;
    }
    
    public final FeedLoaderImpl getFeedLoader(){
    	return feedLoader;
    }

    protected final void release(Context context) throws IOException {
        if (feedProvider != null) feedProvider.teardown(context);
        // The base release is empty.
        super.release(context);
    }

}
