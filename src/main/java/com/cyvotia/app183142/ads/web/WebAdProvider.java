package com.cyvotia.app183142.ads.web;

import android.app.Activity;
import android.view.View;
import android.webkit.WebView;

import com.cyvotia.app183142.ads.AdListener;
import com.cyvotia.app183142.ads.AdProvider;

import java.security.InvalidParameterException;

/**
 * This provider uses a web view to load a local HTML file.
 * <p> This provider loads "file:///android_asset/custom_ad_tag.html" to display content of file.
 * 
 *
 */
public final class WebAdProvider implements AdProvider
{

	/**
	 * Create a WebView and enable JavaScript.
	 * @param pActivity The activity which calls this method
	 * @param pOldView old view
	 * @see AdProvider#createView(Activity, View)
	 */
	@Override
	public final View createView(Activity pActivity, View pOldView)
	{
		if (pActivity == null)
		{
			throw new InvalidParameterException();
		}

		WebView view = new WebView(pActivity);
		view.getSettings().setJavaScriptEnabled(true);

		return view;
	}

	/**
	 * Loads URL "file:///android_asset/custom_ad_tag.html" into a WebView
	 * @param pAdView the view which will load data
	 * @param pAdListener This listener will be notified after loading ad
	 * @see AdProvider#loadAd(View, AdListener)
	 */
	@Override
	public void loadAd(View pAdView, AdListener pAdListener)
	{
		WebView webView = (WebView) pAdView;
		if (webView == null)
		{
			throw new InvalidParameterException();
		}

		if(pAdListener != null) webView.setWebViewClient(new AdWebViewClient(pAdListener, webView.getContext()));

		webView.loadUrl("file:///android_asset/custom_ad_tag.html");

	}

}
