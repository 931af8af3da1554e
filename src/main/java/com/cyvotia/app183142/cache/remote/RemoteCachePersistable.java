/*
 * Represents a cache entry keyed by its URL that loads itself from a provider. load asks the
 * subclass's checkCache first and calls fetchFromProvider only when the check result calls for it
 * and the network is connected. It records the time of a fetch whose result masks to 16777216.
 * Status, URL and last load time round-trip as strings through captureState and restoreState.
 */
package com.cyvotia.app183142.cache.remote;

import android.content.Context;

import com.cyvotia.app183142.SystemManager;
import com.cyvotia.app183142.cache.queue.Loadable;
import com.cyvotia.app183142.cache.store.AndroidCachePersistable;
import com.cyvotia.app183142.callbacks.ResultCallback;
import com.cyvotia.app183142.core.ConnectionState;
import com.cyvotia.app183142.core.StatsService;
import com.cyvotia.app183142.loader.StringSource;
import com.cyvotia.app183142.util.Md5Utils;

import java.util.HashMap;
import java.util.Map;

public abstract class RemoteCachePersistable extends AndroidCachePersistable implements Loadable, StringSource {
    protected String url;
    /**
     * 17895697 masks under 0x11000000 to 16777216, the value QueuedCache lets through without the
     * retry cap.
     */
    protected int status = 17895697;
    protected int attempts = 0;
    protected long lastLoadTime = -1;

    @Override
    public final Comparable getKey() {
        return this.url;
    }

    @Override
    public final String getValue() {
        return this.url;
    }

    public final void setUrl(String url) {
        this.url = url;
    }

    @Override
    public final int getStatus() {
        return this.status;
    }

    @Override
    public final void setStatus(int status) {
        this.status = status;
    }

    /**
     * The file name derives from the URL, and AndroidCachePersistable memoizes the File on first
     * use, so the URL should be set before then.
     */
    @Override
    public final String getFileName() {
        return Md5Utils.md5(this.url);
    }

    @Override
    public final void restoreState(Map map) {
        // All three keys must be present: a missing result or time makes the parse throw
        // NumberFormatException.
        this.status = Integer.parseInt((String) map.get("result"));
        this.lastLoadTime = Long.parseLong((String) map.get("lastTimeLoadedFromProvider"));
        this.url = (String) map.get("url");
    }

    @Override
    public final Map captureState() {
        Map map = new HashMap();
        map.put("result", String.valueOf(this.status));
        map.put("url", this.url);
        map.put("lastTimeLoadedFromProvider", String.valueOf(this.lastLoadTime));
        return map;
    }

    @Override
    public final int load(Context context, ResultCallback listener) {
        int result = checkCache(context);
        if ((result & 0x11000000) == 268435456) {
            // The fetch result replaces the cache result even when it fails, for example 268439824
            // when not connected.
            result = loadIfConnected(context, listener);
            if ((result & 0x11000000) == 16777216) {
                this.lastLoadTime = System.currentTimeMillis();
            }
        } else if (result == 256) {
            StatsService.getStatsTracker().warn(this.url + " has expired, force load from provider...");
            int loaded = loadIfConnected(context, listener);
            if ((loaded & 0x11000000) == 16777216) {
                this.lastLoadTime = System.currentTimeMillis();
                return loaded;
            }
        }
        return result;
    }

    private int loadIfConnected(Context context, ResultCallback listener) {
        if (!SystemManager.getInstance().getNetworkServiceModule().getState().equals(ConnectionState.CONNECTED)) {
            return 268439824;
        }
        return fetchFromProvider(context, listener);
    }

    @Override
    public final boolean read(Context context) {
        // The per-entry file is never read and success is reported, so
        // AndroidCachePersistable.load restores nothing from it.
        return true;
    }

    @Override
    public final int getAttempts() {
        return this.attempts;
    }

    @Override
    public final void incrementAttempts() {
        this.attempts++;
    }

    protected abstract int fetchFromProvider(Context context, ResultCallback resultCallback);

    protected abstract int checkCache(Context context);
}
