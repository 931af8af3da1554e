/*
 * Keeps keyed, file-backed entries in memory and evicts them in passes posted to the main thread.
 * get and load stamp each key's last-use time. Because the map is access-ordered, a read moves its
 * entry to the end, so eviction walks from the least recently used. pause, resume and setReapCycle
 * each drop the pending pass before posting, so at most one is queued. Passes run only after
 * resume or initialize, and only with a positive cycle.
 */
package com.cyvotia.app183142.cache;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.cyvotia.app183142.errors.ErrorReporter;

import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

/**
 * In-memory index of CacheRef entries, least recently used first. Every reap cycle, entries idle
 * longer than the default TTL are removed, then the least recently used ones until the files fit
 * the byte cap and the entry count fits maxCapacity. A setting of zero or less is off.
 */
public class Cache {
    protected Context context;
    private final LinkedHashMap entries;
    private final Map lastUsed = new HashMap();
    private final int maxCapacity;
    private CacheEntryFactory factory;
    private long defaultTTL = -1;
    private long maxCapacityBytes = -1;
    private long reapCycle = -1;
    private boolean reaping = false;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable reaper = new Runnable() {
        @Override
        public void run() {
            // A failing pass is reported instead of thrown, so the next pass is still posted
            // below.
            try {
                reap();
            } catch (Exception e) {
                ErrorReporter.report(e);
            }
            schedule();
        }
    };

    public Cache(Context context, int initialCapacity, int maxCapacity) {
        this.context = context;
        // Access order: each get or put moves the key to the end, so iteration starts at the least
        // recently used entry.
        this.entries = new LinkedHashMap(initialCapacity, 0.75f, true);
        this.maxCapacity = maxCapacity;
    }

    public void initialize(Context context) {
        this.context = context;
        resume();
    }

    /**
     * A missing key is created by the factory, if one is set, and added through load.
     */
    public synchronized CacheRef get(Comparable key) {
        CacheRef ref = (CacheRef) entries.get(key);
        if (ref != null) {
            // A hit only refreshes the time stamp; the map lookup above has already moved the key
            // to the newest end.
            lastUsed.put(key, Long.valueOf(System.currentTimeMillis()));
        } else if (factory != null) {
            ref = factory.createEntry(key);
            load(key, ref);
        }
        return ref;
    }

    /**
     * Adds the entry and lets it read its stored state. Subclasses wire their entries here.
     */
    public synchronized boolean load(Comparable key, CacheRef ref) {
        entries.put(key, ref);
        lastUsed.put(key, Long.valueOf(System.currentTimeMillis()));
        // Returns the entry's own load result; the entry stays in the index even when that result
        // is false.
        return ref.load(context);
    }

    public void put(Comparable key, CacheRef ref) {
        load(key, ref);
    }

    public synchronized Set keys() {
        // Returns a copy, so a later reap or load does not change the set the caller holds.
        return new LinkedHashSet(entries.keySet());
    }

    /**
     * Drops every entry from memory; their files stay.
     */
    public synchronized void clear() {
        Iterator it = entries.values().iterator();
        while (it.hasNext()) {
            ((CacheRef) it.next()).onRemove(context, false);
        }
        entries.clear();
        lastUsed.clear();
    }

    public void setFactory(CacheEntryFactory factory) {
        this.factory = factory;
    }

    public synchronized void pause() {
        reaping = false;
        schedule();
    }

    public synchronized void resume() {
        reaping = true;
        schedule();
    }

    public void setDefaultTTL(long ttl) {
        this.defaultTTL = ttl;
    }

    public void setMaxCapacityBytes(long bytes) {
        this.maxCapacityBytes = bytes;
    }

    public synchronized void setReapCycle(long cycle) {
        this.reapCycle = cycle;
        schedule();
    }

    private synchronized void schedule() {
        // Dropping any queued pass first keeps at most one pending. With reaping off or a cycle of
        // zero or less, nothing is posted again.
        handler.removeCallbacks(reaper);
        if (reaping && reapCycle > 0) {
            handler.postDelayed(reaper, reapCycle);
        }
    }

    private synchronized void reap() {
        long now = System.currentTimeMillis();
        long bytes = 0;
        Iterator it = entries.entrySet().iterator();
        while (it.hasNext()) {
            Map.Entry entry = (Map.Entry) it.next();
            CacheRef ref = (CacheRef) entry.getValue();
            // Expired entries are removed here and left out of the byte total. With a TTL of 60000
            // ms, a key last used 90000 ms ago is removed.
            if (defaultTTL > 0 && now - ((Long) lastUsed.get(entry.getKey())).longValue() > defaultTTL) {
                remove(it, entry);
            } else if (maxCapacityBytes > 0) {
                bytes += ref.getFileSize(context);
            }
        }
        it = entries.entrySet().iterator();
        // Evicts from the oldest end while either limit is exceeded. With maxCapacity 3 and five
        // entries, the two least recently used go. With a 100-byte cap and sizes 60, 30 and 40,
        // only the 60-byte entry goes, leaving 70.
        while (it.hasNext() && ((maxCapacityBytes > 0 && bytes > maxCapacityBytes) || (maxCapacity > 0 && entries.size() > maxCapacity))) {
            Map.Entry entry = (Map.Entry) it.next();
            if (maxCapacityBytes > 0) {
                bytes -= ((CacheRef) entry.getValue()).getFileSize(context);
            }
            remove(it, entry);
        }
    }

    private void remove(Iterator it, Map.Entry entry) {
        Object key = entry.getKey();
        CacheRef ref = (CacheRef) entry.getValue();
        // Removing through the iterator lets the calling loop continue. Passing true to onRemove
        // also removes the entry's stored data.
        it.remove();
        lastUsed.remove(key);
        ref.onRemove(context, true);
    }
}
