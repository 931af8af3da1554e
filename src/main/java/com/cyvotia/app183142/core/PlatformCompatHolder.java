/*
 * Chooses one CacheDirProvider and keeps it: ExternalCache on API level 8 and above, StorageCache
 * below that. A repeat initialize keeps the current choice and returns true every time. release
 * clears the choice, so getPlatformCompat returns null until the next initialize.
 */
package com.cyvotia.app183142.core;

import android.content.Context;
import android.os.Build;

import com.cyvotia.app183142.storage.CacheDirProvider;
import com.cyvotia.app183142.storage.ExternalCache;
import com.cyvotia.app183142.storage.StorageCache;

public final class PlatformCompatHolder extends LifecycleService {
	private CacheDirProvider platformCompat;

	@Override
	protected final boolean initialize(Context context) {
		if (platformCompat == null) {
			if (Build.VERSION.SDK_INT > 7)
				platformCompat = new ExternalCache();
			else {
				platformCompat = new StorageCache();
			}
		}

		return true;
	}

	@Override
	protected final void release(Context context) {
		platformCompat = null;
	}

	public final CacheDirProvider getPlatformCompat() {
		return platformCompat;
	}
}
