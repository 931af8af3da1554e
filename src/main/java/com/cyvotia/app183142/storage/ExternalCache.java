package com.cyvotia.app183142.storage;

import android.content.Context;

import com.cyvotia.app183142.core.StatsService;
import com.cyvotia.app183142.util.StorageUtil;

import java.io.File;

/**
 * Uses getExternalCacheDir when external storage is mounted; otherwise defers to StorageCache.
 */
public final class ExternalCache extends StorageCache {

    @Override
    public final File getCacheDir(Context context) {
        if (cacheDir == null) {
            if (StorageUtil.isExternalStorageMounted()) {
                // getExternalCacheDir can return null, for example when shared storage is
                // unavailable.
                cacheDir = context.getExternalCacheDir();
                if (cacheDir != null && ! cacheDir.exists()) { // path might not exist so mk it here
                    if (! cacheDir.mkdirs()) {
                        StatsService.getStatsTracker().warn("Failed to create cache path [" + cacheDir + "]");
                        cacheDir = null; // cleared, or StorageCache would hand back the same path
                        cacheDir = super.getCacheDir(context); // can't create external cache?  fallback try internal cache then
                    }
                } else if (cacheDir == null) { // no external cache?  fallback to internal storage
                    // With cacheDir null here, StorageCache first tries its own external path
                    // before the internal one.
                    cacheDir = super.getCacheDir(context);
                }
            } else { // no external storage, fallback  to internal cache
                cacheDir = super.getCacheDir(context);
            }

        }
        return cacheDir;
    }

}
