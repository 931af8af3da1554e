package com.cyvotia.app183142.cache;

/**
 * Creates the entry for a key the cache does not hold yet.
 */
public interface CacheEntryFactory {
    CacheRef createEntry(Comparable key);
}
