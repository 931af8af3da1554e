package com.cyvotia.app183142;

/**
 * Used to handle a progress task
 *
 */
public interface Callback {
	/**
	 * Called when the progress is changed
	 * @param pDone The current progress
	 */
	void onProgress(int pDone);
	/**
	 * Called when the task is done.
	 */
	void onDone();
}
