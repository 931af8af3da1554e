/*
 * Adapter between the cache's callbacks and a caller's ResultCallback. Result and progress
 * carriers must be CacheFeedRef instances and are replaced by their Feed, which may be null, while
 * messages and errors pass through unchanged.
 */
package com.cyvotia.app183142.feed.cache;

import com.cyvotia.app183142.callbacks.ResultCallback;

final class FeedCacheCallback implements ResultCallback {
	final FeedCache cache;
	final ResultCallback callback;

	FeedCacheCallback(final FeedCache feedCache, final ResultCallback resultCallback) {
		cache = feedCache;
		callback = resultCallback;
	}

	@Override
	public final void onResult(final Object carrier, final Integer flags) {
		final CacheFeedRef ref = (CacheFeedRef) carrier;
		callback.onResult(ref.getFeed(), flags);
	}

	@Override
	public final void onProgress(final Object carrier, final Integer progress) {
		final CacheFeedRef ref = (CacheFeedRef) carrier;
		callback.onProgress(ref.getFeed(), progress);
	}

	@Override
	public final void onMessage(final String message) {
		callback.onMessage(message);
	}

	@Override
	public final void onError(final Exception e, final Integer flags) {
		callback.onError(e, flags);
	}
}
