/*
 * Image cache built on QueuedCache. Its capacities, default TTL, byte limit and reap cycle come
 * from AppProperties, and it holds the BitmapLoader that its ImageCacheRef entries call when
 * nothing usable is on disk.
 */
package com.cyvotia.app183142.image.cache;

import android.content.Context;

import com.cyvotia.app183142.cache.CacheRef;
import com.cyvotia.app183142.cache.queue.QueuedCache;
import com.cyvotia.app183142.config.AppProperties;
import com.cyvotia.app183142.image.loader.BitmapLoader;
import com.cyvotia.app183142.util.StorageUtil;

public final class ImageCache extends QueuedCache {

	private BitmapLoader provider;

	@Override
	public final boolean load(Comparable comparable, CacheRef cacheRef) {
		// The key is cast to String and the entry to ImageCacheRef, so other types throw
		// ClassCastException. The entry is bound to this cache before delegating so that its fetch
		// can reach the provider.
		String url = (String) comparable;
		ImageCacheRef ref = (ImageCacheRef) cacheRef;
		ref.setCache(this);
		return super.load(url, ref);
	}

	public ImageCache(Context context) {
		super(context, AppProperties.getInstance().getInt(
				"image.cache.initialCapacity", 1), AppProperties
				.getInstance().getInt("image.cache.maxCapacity", 200));
	}

	@Override
	public final void initialize(Context context) {
		super.initialize(context);
		setDefaultTTL(AppProperties.getInstance()
				.getLong("image.cache.defaultTTL", 600000L));
		// Which byte-limit key is read depends on whether external storage is mounted when
		// initialize runs. Both keys share the same default.
		if (StorageUtil.isExternalStorageMounted()) {
			setMaxCapacityBytes(AppProperties.getInstance().getLong(
					"image.cache.maxSDCapacityBytes", 0x500000L));
		} else {
			setMaxCapacityBytes(AppProperties.getInstance().getLong(
					"image.cache.maxCapacityBytes", 0x500000L));
		}
		setReapCycle(AppProperties.getInstance().getLong(
				"image.cache.reapCycle", 60000L));
	}

	public final BitmapLoader getProvider() {
		return provider;
	}

	public final void setProvider(BitmapLoader provider) {
		this.provider = provider;
	}
}
