/*
 * Assembles image loading and caching. A size-capped fallback downloader feeds a BitmapLoader,
 * which becomes the provider behind ImageCache. The cache then gets a factory and a retry limit,
 * is initialized, and has its stored contents loaded through a store named "image.cache". release
 * saves the cache back through the same store, and pause and resume are forwarded to the cache.
 */
package com.cyvotia.app183142.core;

import android.content.Context;

import com.cyvotia.app183142.cache.store.CacheDirStore;
import com.cyvotia.app183142.config.AppProperties;
import com.cyvotia.app183142.net.Downloader;
import com.cyvotia.app183142.net.FallbackDownloader;
import com.cyvotia.app183142.net.HttpDownloader;
import com.cyvotia.app183142.net.UrlDownloader;
import com.cyvotia.app183142.image.cache.ImageCache;
import com.cyvotia.app183142.image.cache.ImageCacheFactory;
import com.cyvotia.app183142.image.loader.BitmapLoader;

import java.io.IOException;

public final class ImageService extends LifecycleService {

    private ImageCache imageCache;
    private BitmapLoader imageLoader;
    private Downloader imageProvider;
    private CacheDirStore imageCacheStore;

    protected final synchronized boolean initialize(Context context) throws IOException, ClassNotFoundException, IllegalAccessException, InstantiationException {
        HttpDownloader httpDownloader = new HttpDownloader(context);
        UrlDownloader urlDownloader = new UrlDownloader(context);

        // The default is 5 MB (5,242,880 bytes) when the property is missing.
        long maxSize = AppProperties.getInstance().getLong("image.provider.maxDataSizeBytes", 5 * 1024 * 1024);
        httpDownloader.setMaxSize(maxSize);
        urlDownloader.setMaxSize(httpDownloader.getMaxSize());

        imageProvider = new FallbackDownloader(httpDownloader, urlDownloader);
        imageProvider.setup(context);

        imageLoader = new BitmapLoader(imageProvider);

        imageCache = new ImageCache(context);
        imageCache.setProvider(imageLoader);

        imageCache.setFactory(new ImageCacheFactory(imageCache));
        // Up to 5 attempts when "image.cache.maxAttempts" is not set.
        imageCache.setRetryLimit(AppProperties.getInstance().getInt("image.cache.maxAttempts", 5));
        imageCache.initialize(context);

        imageCacheStore = new CacheDirStore("image.cache");
        imageCacheStore.load(context, imageCache);

        return true;
    }

    protected final void release(Context context) throws IOException {
        // The store is non-null here: LifecycleService calls release only after initialize has
        // returned true, and that happens only after the store was created.
        imageCacheStore.save(context, imageCache);
    }

    public final void pause(Context context) {
        // The null check covers pause arriving before a successful start.
        if (imageCache != null) imageCache.pause();
        super.pause(context);
    }

    public final void resume(Context context) {
        if (imageCache != null) imageCache.resume();
        super.resume(context);
    }

    public final ImageCache getImageCache() {
        return imageCache;
    }

}
