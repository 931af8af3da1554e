/*
 * Places a MapFileStore's file, under the name given to the constructor, in the platform compat
 * module's cache directory.
 */
package com.cyvotia.app183142.cache.store;

import android.content.Context;

import com.cyvotia.app183142.SystemManager;

import java.io.File;

public final class CacheDirStore extends MapFileStore {
    public CacheDirStore(String fileName) {
        super(fileName);
    }

    @Override
    public final File getDirectory(Context context) {
        return SystemManager.getInstance().getPlatformCompatModule().getPlatformCompat().getCacheDir(context);
    }
}
