/*
 * Bundles the item to load, the callback to notify and the Android context into one request that
 * LoadTask reads.
 */
package com.cyvotia.app183142.cache.queue;

import android.content.Context;

import com.cyvotia.app183142.callbacks.ResultCallback;

public final class LoadRequest {
    private ResultCallback listener;
    private Loadable item;
    private Context context;

    public LoadRequest(Loadable item, ResultCallback listener, Context context) {
        this();
        this.listener = listener;
        this.item = item;
        this.context = context;
    }

    /**
     * Leaves all fields null, so LoadTask fails on getItem, reports the error and returns its
     * fallback status.
     */
    public LoadRequest() {
    }

    public final ResultCallback getListener() {
        return this.listener;
    }

    public final Loadable getItem() {
        return this.item;
    }

    public final Context getContext() {
        return this.context;
    }
}
