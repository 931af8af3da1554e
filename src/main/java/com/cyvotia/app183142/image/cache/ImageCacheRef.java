/*
 * Cache entry for one image. Only a scaled thumbnail bitmap is kept in memory, while the full
 * image and its thumbnail are stored as files. checkCache reads from disk first, building and
 * saving the thumbnail from the full file when needed. fetchFromProvider loads through the owning
 * cache's BitmapLoader, saves the full file, then scales and saves the thumbnail. Full-size
 * bitmaps are recycled unless they became the thumbnail.
 */
package com.cyvotia.app183142.image.cache;

import android.content.Context;
import android.graphics.Bitmap;

import com.cyvotia.app183142.SystemManager;
import com.cyvotia.app183142.cache.remote.RemoteCachePersistable;
import com.cyvotia.app183142.callbacks.ResultCallback;
import com.cyvotia.app183142.core.StatsService;
import com.cyvotia.app183142.errors.ErrorReporter;
import com.cyvotia.app183142.image.loader.BitmapResult;
import com.cyvotia.app183142.ui.SafeBitmapDrawable;
import com.cyvotia.app183142.util.BitmapUtil;
import com.cyvotia.app183142.util.IntRange;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public final class ImageCacheRef extends RemoteCachePersistable {

	private Bitmap bitmap;

	private SafeBitmapDrawable drawable;

	private IntRange dimensions;

	private ImageCache cache;

	private int thumbWidth = 100;

	private int thumbHeight = 100;

	/**
	 * Decodes the full image from disk on every call and wraps it in a new drawable that is not
	 * cached. Returns null when the file is missing or decoding failed.
	 */
	public final SafeBitmapDrawable createDrawable(Context context) {
		Bitmap fullBitmap = loadFromDisk(context);
		return fullBitmap != null ? new SafeBitmapDrawable(SystemManager
				.getInstance().getAnalyticsModule().getResources(), fullBitmap)
				: null;
	}

	public final SafeBitmapDrawable getDrawable() {
		// Wrapped lazily. onRemove clears it together with the bitmap it wraps.
		if (drawable == null && bitmap != null) {
			drawable = new SafeBitmapDrawable(SystemManager.getInstance()
					.getAnalyticsModule().getResources(), bitmap);
		}
		return drawable;
	}

	/**
	 * Returns null when the file is absent or when an I/O error or out-of-memory error is
	 * reported. On success it records the full image's width and height.
	 */
	private final Bitmap loadFromDisk(Context context) {
		Bitmap fullBitmap = null;
		File file = getFile(context);
		if (file.exists()) {
			try {
				StatsService.getStatsTracker().info(
						"Loading image from disk");
				fullBitmap = BitmapUtil.loadBitmap(file);
				recordSize(fullBitmap);
			} catch (IOException ioe) {
				ErrorReporter.report(ioe);
			} catch (OutOfMemoryError ome) {
				ErrorReporter.report(ome);
			}
		}
		return fullBitmap;
	}

	@Override
	public final synchronized boolean write(Context context) throws IOException {
		return writeThumbnail(context);
	}

	/**
	 * The thumbnail sits beside the full file, at its path plus the suffix _thumb.
	 */
	private File thumbnailFile(Context context) {
		return new File(getFile(context).getAbsolutePath() + "_thumb");
	}

	/**
	 * Returns true when the thumbnail file already exists, without rewriting it, and false when
	 * there is no in-memory bitmap. PNG is lossless, so the quality value 90 has no effect.
	 */
	private boolean writeThumbnail(Context context) throws IOException {
		boolean flag = false;
		if (bitmap != null) {
			File file = thumbnailFile(context);
			if (!file.exists()) {
				OutputStream os = null;
				try {
					if (bitmap == null) {
						StatsService.getStatsTracker()
								.error("Thumbnail is null, but CANNOT BE!");
						flag = false;
					} else {
						os = new FileOutputStream(file);
						bitmap.compress(
								android.graphics.Bitmap.CompressFormat.PNG, 90,
								os);
						flag = true;
					}
				} finally {
					if (os != null)
						os.close();
				}
			} else {
				flag = true;
			}
		}
		return flag;
	}

	/**
	 * Returns true if the full file already exists or was just written, and false for a null
	 * bitmap. An existing file is never overwritten.
	 */
	private boolean writeFile(Context context, Bitmap fullBitmap)
			throws IOException {
		boolean success = false;
		File file = getFile(context);
		if (!file.exists()) {
			if (fullBitmap != null) {
				OutputStream os = null;
				try {
					os = new FileOutputStream(file);
					fullBitmap.compress(
							android.graphics.Bitmap.CompressFormat.PNG, 90, os);
					success = true;
				} finally {
					if (null != os)
						os.close();
				}
			}
		} else {
			success = true;
		}
		return success;
	}

	@Override
	public final boolean isLoaded() {
		// A recycled bitmap counts as not loaded even though the field is still set.
		return bitmap != null && !bitmap.isRecycled();
	}

	@Override
	public final synchronized boolean onRemove(Context context, boolean remove) {
		// Synchronized like write, so the bitmap is not recycled while it is being compressed.
		// Only the thumbnail file is deleted here, and only when remove is true.
		if (bitmap != null) {
			bitmap.recycle();
			bitmap = null;
		}
		drawable = null;
		if (remove) {
			File file = thumbnailFile(context);
			if (file.exists())
				file.delete();
		}
		return super.onRemove(context, remove);
	}

	// Result flags: 16777233 = loaded from disk, 268435457 = no data,
	// 268435473 = I/O error, 268435472 = out of memory
	@Override
	protected final int checkCache(Context context) {
		int flags = 16777233;
		File thumbnail = thumbnailFile(context);
		try {
			// The full image is loaded even when a thumbnail exists, so its dimensions are
			// recorded before the finally block recycles it.
			Bitmap loadedBitmap = loadFromDisk(context);
			try {
				if (thumbnail.exists()) {
					bitmap = BitmapUtil.loadBitmap(thumbnail);
				} else if (loadedBitmap == null) {
					// Neither a thumbnail nor a full file could be read, and bitmap keeps its
					// previous value.
					flags = 268435457;
				} else {
					bitmap = BitmapUtil.scaleBitmap(loadedBitmap, thumbWidth,
							thumbHeight);
					// Saving the new thumbnail lets later checks read the small file for the
					// bitmap. The return value is ignored.
					writeThumbnail(context);
				}
			} finally {
				// The full-size bitmap is recycled unless scaling handed it back as the kept
				// thumbnail (an image that already fits the thumbnail box).
				if (loadedBitmap != null && loadedBitmap != bitmap) {
					loadedBitmap.recycle();
				}
			}
		} catch (IOException ioe) {
			flags = 268435473;
			ErrorReporter.report(ioe);
		} catch (OutOfMemoryError ome) {
			flags = 268435472;
			ErrorReporter.report(ome);
		}
		return flags;
	}

	// 268435713 = no provider available, 268435473 = I/O error
	@Override
	protected final int fetchFromProvider(Context context,
			ResultCallback callback) {
		int flags;
		if (cache.getProvider() != null) {
			StatsService.getStatsTracker().info(
					"Loading image from provider");
			BitmapResult result = (BitmapResult) cache.getProvider().load(
					this, callback);
			// Starts from the loader's own flags. Only an I/O error while saving overrides them.
			flags = result.getFlags();
			if (result.getBitmap() != null) {
				Bitmap fullBitmap = null;
				try {
					fullBitmap = result.getBitmap();
					if (fullBitmap != null) {
						recordSize(fullBitmap);
						try {
							// The full image is written before scaling. Both steps must finish
							// before the finally block recycles it, unless it is the thumbnail.
							writeFile(context, fullBitmap);
							// If writeFile throws, scaling is skipped and bitmap keeps its
							// previous value, so the finally block recycles the full image.
							bitmap = BitmapUtil.scaleBitmap(fullBitmap,
									thumbWidth, thumbHeight);
							writeThumbnail(context);
						} catch (IOException ioe) {
							flags = 268435473;
							ErrorReporter.report(ioe);
						}
					}
				} finally {
					if (fullBitmap != null && fullBitmap != bitmap) {
						fullBitmap.recycle();
					}
				}
			}
		} else {
			flags = 268435713;
		}
		return flags;
	}

	protected final void setCache(ImageCache cache) {
		this.cache = cache;
	}

	public final void setThumbWidth(int width) {
		thumbWidth = width;
	}

	public final void setThumbHeight(int height) {
		thumbHeight = height;
	}

	public final IntRange getDimensions() {
		// Created lazily so callers never get null. Before any image is decoded, both ends keep
		// IntRange's defaults.
		if (dimensions == null) {
			dimensions = new IntRange();
		}
		return dimensions;
	}

	private final void recordSize(Bitmap fullBitmap) {
		if (fullBitmap != null) {
			if (dimensions == null) {
				dimensions = new IntRange();
			}
			// start holds the width and end holds the height of the full image, not of the
			// thumbnail.
			dimensions.start = fullBitmap.getWidth();
			dimensions.end = fullBitmap.getHeight();
		}
	}
}
