/*
 * Resource loader that decodes a downloaded stream into a Bitmap and stores it, together with a
 * status flag, in a BitmapResult.
 */
package com.cyvotia.app183142.image.loader;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.cyvotia.app183142.net.Downloader;
import com.cyvotia.app183142.errors.ErrorReporter;
import com.cyvotia.app183142.image.cache.ImageCacheRef;
import com.cyvotia.app183142.loader.FlagHolder;
import com.cyvotia.app183142.loader.ResourceLoader;
import com.cyvotia.app183142.loader.StringSource;
import com.cyvotia.app183142.stream.FullySkippingInputStream;

import java.io.InputStream;

public final class BitmapLoader extends ResourceLoader {

	// Result flags: 16777217 = loaded, 268435457 = not decodable, 268435472 = out of memory
	@Override
	public final void parse(FlagHolder result, StringSource source,
			InputStream in) {
		BitmapResult imageResult = (BitmapResult) result;
		Bitmap bitmap;
		// The entry's value is lowercased so the extension test ignores case. endsWith("jpg")
		// matches .jpg but not .jpeg.
		String url = ((ImageCacheRef) source).getValue().toLowerCase();
		try {
			if (url.endsWith("jpg")) {
				// JPEG streams go through a wrapper whose skip keeps calling the inner skip until
				// the requested count is reached or a call skips nothing.
				bitmap = BitmapFactory.decodeStream(new FullySkippingInputStream(
						in));
			} else {
				bitmap = BitmapFactory.decodeStream(in);
			}
			if (bitmap != null) {
				imageResult.setBitmap(bitmap);
				imageResult.setFlags(16777217);
			} else {
				imageResult.setFlags(268435457);
			}
		} catch (OutOfMemoryError ome) {
			ErrorReporter.report(ome);
			imageResult.setFlags(268435472);
		}
	}

	@Override
	public final FlagHolder createResult() {
		return new BitmapResult();
	}

	public BitmapLoader(Downloader downloader) {
		super(downloader);
	}
}
