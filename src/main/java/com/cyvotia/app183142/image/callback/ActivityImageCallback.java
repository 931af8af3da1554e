/*
 * Result callback bound to a Context. Progress posts message 10004 to the handler when the context
 * is a BaseActivity, errors go to ErrorReporter, and results and messages are ignored.
 */
package com.cyvotia.app183142.image.callback;

import android.content.Context;

import com.cyvotia.app183142.activity.BaseActivity;
import com.cyvotia.app183142.callbacks.ResultCallback;
import com.cyvotia.app183142.errors.ErrorReporter;

public final class ActivityImageCallback implements ResultCallback {

	private Context context;

	@Override
	public final void onResult(Object target, Integer cookie) {

	}

	@Override
	public final void onProgress(Object target, Integer cookie) {
		// Other contexts get no progress notification.
		if (context instanceof BaseActivity) {
			((BaseActivity) context).getHandler().sendEmptyMessage(10004);
		}
	}

	@Override
	public final void onMessage(String message) {

	}

	@Override
	public final void onError(Exception e, Integer cookie) {
		ErrorReporter.report(e);
	}

	public ActivityImageCallback(Context context) {
		this.context = context;
	}
}
