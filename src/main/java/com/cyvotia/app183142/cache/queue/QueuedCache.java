/*
 * Extends Cache with queued asynchronous loading, backed by the queue started in initialize. load
 * looks up an entry and decides from its status, attempt count and isForceReload whether to fetch
 * it. It then either answers the listener at once or hands a LoadRequest to that background queue,
 * restarting the queue if its worker has ended.
 */
package com.cyvotia.app183142.cache.queue;

import android.content.Context;

import com.cyvotia.app183142.cache.Cache;
import com.cyvotia.app183142.callbacks.ResultCallback;
import com.cyvotia.app183142.core.StatsService;

public class QueuedCache extends Cache {
    private LoadQueue queue;
    /**
     * Attempts beyond this count stop further loads of an entry; zero or a negative value removes
     * the cap.
     */
    private int retryLimit = 5;

    public QueuedCache(Context context, int initialCapacity, int maxCapacity) {
        super(context, initialCapacity, maxCapacity);
    }

    @Override
    public void initialize(Context context) {
        super.initialize(context);
        this.queue = new LoadQueue();
        this.queue.start();
    }

    /**
     * Only cancels the request in progress; the worker thread and any queued requests remain.
     */
    public final void shutdown() {
        if (this.queue != null) {
            this.queue.cancelCurrent();
        }
    }

    /**
     * The listener must be non-null: except when a request is queued, it is called directly
     * without a check.
     */
    public final void load(Comparable key, ResultCallback listener) {
        boolean loadIt = false;
        Loadable item = (Loadable) super.get(key);
        if (item != null) {
            int result = item.getStatus();
            boolean forceReload = isForceReload();
            if (!forceReload) {
                boolean completed;
                // Statuses that mask to 16777216 always pass this step; all others are capped by
                // retryLimit.
                if ((item.getStatus() & 0x11000000) == 16777216) {
                    completed = true;
                } else {
                    completed = false;
                }
                if (!(completed)) {
                    // With the default limit of 5, an entry at 6 attempts is refused and gets its
                    // current status, while one at 5 is still queued and goes to 6.
                    if (this.retryLimit > 0 && item.getAttempts() > this.retryLimit) {
                        StatsService.getStatsTracker().warn("Max attempts for [" + key + "] of [" + this.retryLimit + "] exceeded");
                    } else {
                        loadIt = true;
                    }
                } else {
                    loadIt = completed;
                }
            } else {
                loadIt = forceReload;
            }
            if (loadIt) {
                // An item that is already loaded is not queued twice, and the caller gets
                // 16777232 at once.
                if (item.isLoaded()) {
                    listener.onProgress(item, 16777232);
                    listener.onResult(item, Integer.valueOf(16777232));
                } else {
                    item.incrementAttempts();
                    // A worker whose loop has ended would never drain the queue, so it is replaced
                    // before enqueueing.
                    if (this.queue.isDead()) {
                        StatsService.getStatsTracker().info("CacheableLoadDataTaskQueue is dead!  Restarting");
                        this.queue.start();
                    }
                    this.queue.enqueue(new LoadRequest(item, listener, this.context));
                }
            } else {
                listener.onProgress(item, result);
                listener.onResult(item, Integer.valueOf(result));
            }
        } else {
            // A key absent from the cache gets a null item and 268435457.
            listener.onProgress(null, 268435457);
            listener.onResult(null, Integer.valueOf(268435457));
        }
    }

    protected boolean isForceReload() {
        return false;
    }

    public final void setRetryLimit(int retryLimit) {
        this.retryLimit = retryLimit;
    }
}
