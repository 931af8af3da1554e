/*
 * Declares a cache entry that can load itself, tracking its last status and how many load attempts
 * were made.
 */
package com.cyvotia.app183142.cache.queue;

import android.content.Context;

import com.cyvotia.app183142.callbacks.ResultCallback;
import com.cyvotia.app183142.cache.CacheRef;

public interface Loadable extends CacheRef {
    int getStatus();

    void setStatus(int i);

    boolean isLoaded();

    int getAttempts();

    void incrementAttempts();

    int load(Context context, ResultCallback resultCallback);
}
