/*
 * Works out the cache directory once and reuses it. When external storage is mounted it uses
 * Android/data/<package>/cache/ under the external storage root, creating the folder if needed.
 * Otherwise, or when creation fails, it falls back to BaseCache's directory. The result is kept in
 * the protected cacheDir, which ExternalCache also uses.
 */
package com.cyvotia.app183142.storage;

import android.content.Context;
import android.os.Environment;

import com.cyvotia.app183142.core.StatsService;
import com.cyvotia.app183142.util.StorageUtil;

import java.io.File;

public class StorageCache extends BaseCache {

    protected File cacheDir = null;

    @Override
    public File getCacheDir(Context context) {
        if (cacheDir == null) {
            if (StorageUtil.isExternalStorageMounted()) {
                // For a package named p, this is <external root>/Android/data/p/cache/.
                cacheDir = new File(Environment.getExternalStorageDirectory().getAbsolutePath()
                        + "/Android/data/"
                        + context.getPackageName()
                        + "/cache/");
                // An existing directory is used as is; mkdirs is tried only when it is missing.
                if (! cacheDir.exists()) {
                    if (! cacheDir.mkdirs()) {
                        StatsService.getStatsTracker().warn("Failed to create cache path [" + cacheDir + "]");
                        // can't create external cache?  fallback try internal cache then
                        cacheDir = super.getCacheDir(context);
                    }
                }
            } else { // no external storage, fallback  to internal cache
                cacheDir = super.getCacheDir(context);
            }
        }
        return cacheDir;
    }

}
