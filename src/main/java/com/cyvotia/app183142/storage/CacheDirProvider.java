/*
 * Contract for getting the directory a cache keeps its files in.
 */
package com.cyvotia.app183142.storage;

import android.content.Context;

import java.io.File;

public interface CacheDirProvider {

    File getCacheDir(Context context);

}
