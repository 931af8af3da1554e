package com.cyvotia.app183142.activity;

import android.content.Intent;

import com.cyvotia.app183142.callbacks.ResultCallback;
import com.cyvotia.app183142.errors.ErrorReporter;

/**
 * Once the result or an error arrives, launches the given intent and closes the launch screen.
 */
final class FeedLaunchListener implements ResultCallback {

    final FeedLaunchActivity activity;
    final Intent intent;
    
    FeedLaunchListener(FeedLaunchActivity activity, Intent intent) {
        this.activity = activity;
        this.intent = intent;
    }
    
    @Override
    public final void onResult(Object payload, Integer id) {
        activity.startActivity(intent);
        activity.finish();
        // Called right after finish() with 0 and 0, so no transition animation plays.
        activity.overridePendingTransition(0, 0);
    }

    @Override
    public final void onProgress(Object payload, Integer id) {
    }

    @Override
    public final void onMessage(String payload) {
    }

    @Override
    public final void onError(Exception e, Integer id) {
        ErrorReporter.report(e);
        // The next screen handles a feed it cannot find, so the launch screen does not stay.
        onResult(null, id);
    }

}
