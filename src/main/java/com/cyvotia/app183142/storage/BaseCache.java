/*
 * Hands out the app's internal cache directory through Context.getCacheDir, which Android may
 * clear under low storage.
 */
package com.cyvotia.app183142.storage;

import android.content.Context;

import java.io.File;

/**
 * The app's internal cache directory.
 */
public class BaseCache implements CacheDirProvider {

    @Override
    public File getCacheDir(Context context) {
        return context.getCacheDir();
    }

}
