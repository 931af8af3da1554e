package com.cyvotia.app183142.util;

import com.cyvotia.app183142.SystemManager;

public final class DensityUtil {
	/**
	 * Example: 10 dp at density 1.5 is 15 px. 3 dp becomes 4 px because the cast truncates 4.5.
	 */
	public static int dpToPx(int DpConst) {
		int i;
		// Zero returns at once without reading display metrics.
		if (DpConst == 0)
			i = DpConst;
		else {
			int j = (int) (DpConst * SystemManager.getInstance()
					.getAnalyticsModule().getDisplayMetrics().density);
			i = j;
		}
		return i;
	}
}
