/*
 * Passes a fetch's messages on to the FeedLoadTask listener and records fetch errors on the task;
 * results and progress are ignored because the task reports those itself.
 */
package com.cyvotia.app183142.db;

import com.cyvotia.app183142.callbacks.ResultCallback;

final class FeedLoadCallback implements ResultCallback
{
	final FeedLoadTask task;

	FeedLoadCallback(FeedLoadTask task)
	{
		this.task = task;
	}

	@Override
	public void onResult(Object result, Integer status)
	{
		//we don't care
	}

	@Override
	public void onProgress(Object progress, Integer status)
	{
		//we don't care
	}

	@Override
	public void onMessage(String message)
	{
		task.listener.onMessage(message);
	}

	@Override
	public void onError(Exception error, Integer status)
	{
		task.error = error;
	}

}
