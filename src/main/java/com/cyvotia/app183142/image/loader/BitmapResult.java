/*
 * Load result that carries a decoded Bitmap alongside the status flags inherited from FlagBase.
 */
package com.cyvotia.app183142.image.loader;

import android.graphics.Bitmap;

import com.cyvotia.app183142.loader.FlagBase;

public final class BitmapResult extends FlagBase {

	private Bitmap bitmap;

	public final Bitmap getBitmap() {
		return bitmap;
	}

	public final void setBitmap(Bitmap b) {
		bitmap = b;
	}
}
