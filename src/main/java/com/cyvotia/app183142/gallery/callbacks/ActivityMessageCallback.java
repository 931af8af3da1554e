/*
 * Result callback tied to a BaseActivity: each progress report posts an empty message with code
 * 10002 to the activity's handler, errors go to ErrorReporter, and results and text messages are
 * ignored.
 */
package com.cyvotia.app183142.gallery.callbacks;

import com.cyvotia.app183142.activity.BaseActivity;
import com.cyvotia.app183142.callbacks.ResultCallback;
import com.cyvotia.app183142.errors.ErrorReporter;

public final class ActivityMessageCallback implements ResultCallback {

    private BaseActivity activity;

    public ActivityMessageCallback(BaseActivity activity) {
        this.activity = activity;
    }
    @Override
    public final void onProgress(Object carrier, Integer flags) {
        activity.getHandler().sendEmptyMessage(10002);
    }

    @Override
    public final void onResult(Object carrier, Integer flags) {
    }

    @Override
    public final void onMessage(String message) {
    }

    @Override
    public final void onError(Exception e, Integer flags) {
        ErrorReporter.report(e);
    }
}
