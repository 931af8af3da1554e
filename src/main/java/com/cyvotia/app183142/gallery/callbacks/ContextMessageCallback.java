/*
 * Result callback for any Context: progress reports post an empty message with code 10005 to the
 * handler only when the context is a BaseActivity and are dropped otherwise; errors go to
 * ErrorReporter, while results and text messages are ignored.
 */
package com.cyvotia.app183142.gallery.callbacks;

import android.content.Context;

import com.cyvotia.app183142.activity.BaseActivity;
import com.cyvotia.app183142.callbacks.ResultCallback;
import com.cyvotia.app183142.errors.ErrorReporter;

public final class ContextMessageCallback implements ResultCallback {

    private Context context;

    public ContextMessageCallback(Context context) {
        this.context = context;
    }

    @Override
    public final void onProgress(Object carrier, Integer flags) {
        if (context instanceof BaseActivity)
            ((BaseActivity) context).getHandler().sendEmptyMessage(10005);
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
