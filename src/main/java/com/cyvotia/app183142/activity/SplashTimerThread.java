/*
 * Background thread that polls every 100 ms until the splash activity reports splashReady or its
 * time limit passes. If the limit passes first, it shuts down feed loading, flags the
 * SplashAdListener so it drops a result that arrives later, and starts the next activity itself.
 */
package com.cyvotia.app183142.activity;

import com.cyvotia.app183142.SystemManager;
import com.cyvotia.app183142.core.FeedService;
import com.cyvotia.app183142.feed.FeedRepository;

final class SplashTimerThread extends Thread {

    final SplashActivity activity;
    int duration;
    SplashAdListener listener;
    
    public SplashTimerThread(SplashActivity activity, int duration, SplashAdListener listener) {
        super();
        this.activity = activity;
        this.duration = duration;
        this.listener = listener;
    }
    
    @Override
    public final void run() {
        long now = System.currentTimeMillis();
        // Elapsed time is measured from activity.startTime, not from when this thread began, e.g.
        // a duration of 3000 with startTime 500 ms in the past leaves about 2500 ms of polling.
        while (now - activity.startTime < duration && !activity.splashReady) {
            try {
                Thread.sleep(100L);
                now = System.currentTimeMillis();
            } catch (InterruptedException e) {
            }
        }
        // On timeout, shuts down the feed repository if both services exist, then marks the
        // listener so a late feed result is ignored.
        if (!activity.splashReady) {
            FeedService feedModule = SystemManager.getInstance()
                                                     .getFeedModule();
            if (feedModule != null)
            {
              FeedRepository dataManager = feedModule
                  .getFeedManager();
              if (dataManager != null)
              {
                dataManager.shutdown();
              }
            }
            listener.timeoutReached = true;
            activity.startNextActivity();
        }
    }
    
}
