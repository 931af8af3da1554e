package com.cyvotia.app183142.ads;

import android.app.Activity;
import android.view.View;

/**
 * This interface will be used to create and handle ads.
 */
public interface AdProvider
{
	/**
	 * Will be used to create a {@link View} to show ad
	 * @param pContext The context which current activity is running on it
	 * @param pOldView the current view
	 * @return new view
	 */
	View createView(Activity pContext, View pOldView);
	/**
	 * A method to load ad on specific view.
	 * @param pView the new view which can be new or reuse old view
	 * @param pListener The listener which will be notified about finishing loads.
	 * @see #createView(Activity, View)
	 */
	void loadAd(View pView, AdListener pListener);
}
