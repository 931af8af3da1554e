/*
 * Resizes bitmaps to fit a density-scaled box and loads bitmaps from files.
 */
package com.cyvotia.app183142.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.DisplayMetrics;

import com.cyvotia.app183142.SystemManager;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

public final class BitmapUtil {
	/**
	 * Fits the bitmap to a box of boxWidth by boxHeight dp. The box is scaled by density and
	 * rounded up.
	 */
	public static final Bitmap scaleBitmap(Bitmap bitmap, int boxWidth,
			int boxHeight) {
		DisplayMetrics metrics;
		float density;
		int width;
		int height;
		int boxWidthPx;
		int boxHeightPx;

		width = bitmap.getWidth();
		height = bitmap.getHeight();
		metrics = SystemManager.getInstance().getAnalyticsModule()
				.getDisplayMetrics();
		// With display metrics present, width and height are the bitmap's size converted to the
		// display density. Without them, raw pixels and a density of 1 are used.
		if (metrics != null) {
			density = metrics.density;
			width = bitmap.getScaledWidth(metrics);
			height = bitmap.getScaledHeight(metrics);
		}

		else
			density = 1.0F;
		boxWidthPx = (int) Math.ceil(boxWidth * density);
		boxHeightPx = (int) Math.ceil(boxHeight * density);
		float ratio = (float) width / height;
		int scaledWidth = boxWidthPx;
		int scaledHeight = boxHeightPx;
		// The longer side takes the box side and the other side shrinks by the aspect ratio. For
		// example, density 1.5 and a 100 by 100 box give 150 px, and a 300 by 200 bitmap (ratio
		// 1.5) becomes 150 by 100. A square bitmap fills the box.
		if (width > height) {
			scaledHeight = (int) (boxHeightPx / ratio);
		} else if (height > width) {
			scaledWidth = (int) (boxWidthPx * ratio);
		}

		return Bitmap.createScaledBitmap(bitmap, scaledWidth, scaledHeight, true);
	}

	public static final Bitmap loadBitmap(File file) throws IOException {
		Bitmap bitmap = null;
		InputStream inputStream = null;
		try {
			// A missing file returns null without opening a stream. The stream is closed in
			// finally even when decoding throws.
			if (file.exists()) {
				inputStream = new FileInputStream(file);
				bitmap = BitmapFactory.decodeStream(inputStream);
			}
		} finally {
			if (inputStream != null) {
				inputStream.close();
			}
		}
		return bitmap;
	}
}
