package com.cyvotia.app183142.ads;

/**
 * This listener will be notified about finishing loading ad or if an error was occurred.
 */
public interface AdListener
{
	/**
	 * This method will be called if ad was loaded successfully
	 */
	void onLoaded();
	/**
	 * This method will be called if ad failed to loading
	 * @param pCode An error code. See android.webkit.WebViewClient for values
	 * @param pDescription description of error
	 */
	void onError(int pCode, String pDescription);
}
