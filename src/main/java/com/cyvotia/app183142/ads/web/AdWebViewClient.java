package com.cyvotia.app183142.ads.web;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.cyvotia.app183142.ads.AdListener;

/**
 * A web view client for ad views: opens clicked links in an external viewer and
 * reports the first load result (finished or error) to the listener.
 * 
 */
public final class AdWebViewClient extends WebViewClient
{
	/**
	 * Set once the page finished loading or an error was received, it's changed in
	 * {@link #onPageFinished(WebView, String)} and {@link #onReceivedError(WebView, int, String, String)}
	 */
	boolean loaded = false;

	private final AdListener listener;
	private final Context context;

	/**
	 * The class's constructor
	 * @param pAdListener This listener will be notified after loading ad
	 * @param pContext The activity context
	 */
	public AdWebViewClient(AdListener pAdListener, Context pContext)
	{
		this.listener = pAdListener;
		this.context = pContext;
	}

	@Override
	public boolean shouldOverrideUrlLoading(WebView pView, String pUrl)
	{
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(pUrl));
		intent.addCategory(Intent.CATEGORY_BROWSABLE);
		intent.setComponent(null);
		context.startActivity(intent);
		return true;
	}
	/**
	 * This method is used to notify an observer that the WebView finished loading ad. If not loaded will call {@link AdListener#onLoaded()}
	 */
	@Override
	public void onPageFinished(WebView view, String url)
	{
		if (!loaded)
		{
			loaded = true;
			listener.onLoaded();
		}
	}
	/**
	 * Called to notify the error when an error happened while loading ad
	 */
	@Override
	public void onReceivedError(WebView pView, int pCode, String pDescription, String pUrl)
	{
		if (!loaded)
		{
			loaded = true;
			listener.onError(pCode, pDescription);
		}
	}
}
