/*
 * Completion callback for the splash screen's feed load, shared with SplashTimerThread, which sets
 * timeoutReached once it has moved on to the next screen itself.
 */
package com.cyvotia.app183142.activity;

import com.cyvotia.app183142.callbacks.ResultCallback;
import com.cyvotia.app183142.errors.ErrorReporter;

/**
 * Relays the result of the splash feed load unless the splash timer has already given up.
 */
final class SplashAdListener implements ResultCallback {
    
    final SplashActivity activity;
    boolean timeoutReached;
    
    SplashAdListener(SplashActivity activity) {
        this.activity = activity;
        this.timeoutReached = false;
    }
    
    @Override
    public final void onResult(Object payload, Integer id) {
        if (!timeoutReached) {
            // Posts message code 10001 to the activity's handler; that handler decides what it
            // triggers.
            activity.getHandler().sendEmptyMessage(10001);
        }
    }

    @Override
    public final void onProgress(Object payload, Integer id) {
    }

    @Override
    public final void onMessage(String payload) {
    }

    @Override
    public final void onError(Exception e, Integer id) {
        // No handler message is sent on error, so nothing here moves the splash screen on.
        ErrorReporter.report(e);
    }

}
