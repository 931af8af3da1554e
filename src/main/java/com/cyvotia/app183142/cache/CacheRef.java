package com.cyvotia.app183142.cache;

import android.content.Context;

/**
 * One entry of a Cache, backed by a file.
 */
public interface CacheRef {
    Comparable getKey();

    long getFileSize(Context context);

    /**
     * Called when the cache drops the entry; deleteFile also removes its stored data.
     */
    boolean onRemove(Context context, boolean deleteFile);

    boolean save(Context context);

    boolean load(Context context);
}
