/*
 * Forwards every message it receives to the owning BaseActivity's handleMessage, on the Looper of
 * the thread that constructed it.
 */
package com.cyvotia.app183142.activity;

import android.os.Handler;
import android.os.Message;

final class ActivityMessageHandler extends Handler {

    final BaseActivity activity;

    ActivityMessageHandler(final BaseActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public final void handleMessage(final Message msg) {
        activity.handleMessage(msg);
    }
}
