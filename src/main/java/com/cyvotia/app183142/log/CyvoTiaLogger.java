package com.cyvotia.app183142.log;

import android.util.Log;

/**
 * Writes to the Android log under the tag "CyvoTia". A call is emitted when level is at or below
 * that call's threshold.
 */
public final class CyvoTiaLogger extends Logger {

	// 1 = debug, 2 = info, 3 = warn, 4 = error
	private int level = 1;

	@Override
	public final boolean isDebugEnabled() {
		return level <= 1;
	}

	@Override
	public final boolean isInfoEnabled() {
		return level <= 2;
	}

	@Override
	public final void debug(String msg) {
		if (level <= 1) {
			Log.d("CyvoTia", msg);
		}
	}

	@Override
	public final void error(String msg) {
		if (level <= 4) {
			Log.e("CyvoTia", msg);
		}
	}

	@Override
	public final void error(String msg, Throwable t) {
		if (level <= 4) {
			Log.e("CyvoTia", msg, t);
		}
	}

	@Override
	public final void info(String msg) {
		if (level <= 2) {
			Log.i("CyvoTia", msg);
		}
	}

	@Override
	public final void warn(String msg) {
		if (level <= 3) {
			Log.w("CyvoTia", msg);
		}
	}

	@Override
	public final void warn(String msg, Throwable t) {
		if (level <= 3) {
			Log.w("CyvoTia", msg, t);
		}
	}

	public final void resetLevel() {
		level = 1;
	}
}
