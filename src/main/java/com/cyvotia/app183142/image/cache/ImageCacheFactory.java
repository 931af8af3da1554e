/*
 * Creates ImageCacheRef entries keyed by URL and binds each one to the cache given at
 * construction. Thumbnail width and height are read from AppProperties on every call, defaulting
 * to 100 each.
 */
package com.cyvotia.app183142.image.cache;

import com.cyvotia.app183142.cache.CacheEntryFactory;
import com.cyvotia.app183142.cache.CacheRef;
import com.cyvotia.app183142.config.AppProperties;

public final class ImageCacheFactory implements CacheEntryFactory {

	private ImageCache cache;

	@Override
	public final CacheRef createEntry(Comparable comparable) {
		String url = (String) comparable;
		ImageCacheRef ref = new ImageCacheRef();
		ref.setUrl(url);
		ref.setThumbWidth(AppProperties.getInstance().getInt(
				"image.thumbnail.width", 100));
		ref.setThumbHeight(AppProperties.getInstance().getInt(
				"image.thumbnail.height", 100));
		ref.setCache(cache);
		return ref;
	}

	public ImageCacheFactory(ImageCache cache) {
		this.cache = cache;
	}
}
