/*
 * Converts dp to pixels by the display density, truncating the result: 3 dp at density 1.5 gives
 * 4. A value of 0 returns 0 without reading the metrics.
 */
package com.cyvotia.app183142.util;

import com.cyvotia.app183142.SystemManager;

public final class DensityUtil {
	public static int dpToPx(int dp) {
		int px;
		if (dp == 0)
			px = dp;
		else {
			px = (int) (dp * SystemManager.getInstance()
					.getAnalyticsModule().getDisplayMetrics().density);
		}
		return px;
	}
}
