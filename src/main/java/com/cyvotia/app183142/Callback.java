package com.cyvotia.app183142;

/**
 * Receives the outcome of a task: onDone on success, onError with an error code on failure.
 *
 */
public interface Callback {
	/**
	 * Called when the task failed.
	 * @param pErrorCode The task's error code
	 */
	void onError(int pErrorCode);
	/**
	 * Called when the task is done.
	 */
	void onDone();
}
