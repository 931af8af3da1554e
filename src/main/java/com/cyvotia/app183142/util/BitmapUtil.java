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
	 * Fits the bitmap to a box of paramInt1 by paramInt2 dp. The box is scaled by density and
	 * rounded up.
	 */
	public static final Bitmap scaleBitmap(Bitmap paramBitmap, int paramInt1,
			int paramInt2) {
		DisplayMetrics localDisplayMetrics;
		float density;
		int i;
		int j;
		int k;
		int m;

		i = paramBitmap.getWidth();
		j = paramBitmap.getHeight();
		localDisplayMetrics = SystemManager.getInstance().getAnalyticsModule()
				.getDisplayMetrics();
		// Without display metrics, density is 1 and the raw pixel size is used.
		if (localDisplayMetrics != null) {
			density = localDisplayMetrics.density;
			i = paramBitmap.getScaledWidth(localDisplayMetrics);
			j = paramBitmap.getScaledHeight(localDisplayMetrics);
		}

		else
			density = 1.0F;
		k = (int) Math.ceil(paramInt1 * density);
		m = (int) Math.ceil(paramInt2 * density);
		float f = (float) i / j;
		int n = k;
		int i1 = m;
		// Example: 200x100 into a 50x50 box gives 50x25, and 100x200 gives 25x50. A square keeps
		// the box size.
		if (i > j) {
			i1 = (int) (m / f);
		} else if (j > i) {
			n = (int) (k * f);
		}

		Bitmap localBitmap = Bitmap.createScaledBitmap(paramBitmap, n, i1, true);
		return localBitmap;
	}

	/**
	 * Returns null when the file is missing or cannot be decoded. The stream is always closed.
	 */
	public static final Bitmap loadBitmap(File paramFile) throws IOException {
		Bitmap bitmap = null;
		InputStream inputStream = null;
		try {
			if (paramFile.exists()) {
				inputStream = new FileInputStream(paramFile);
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
