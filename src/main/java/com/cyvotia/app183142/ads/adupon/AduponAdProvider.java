/*
 * Builds an Adupon ad request URL and shows the result in a JavaScript-enabled WebView. The URL
 * comes from app properties, the app config, device identifiers and the last known location.
 * createView supplies the WebView that loadAd then casts and fills. The config's display type
 * chooses how the URL is used: it is either embedded as a script tag or loaded directly. The URL
 * built by the most recent loadAd call is kept in adUrl.
 */
package com.cyvotia.app183142.ads.adupon;

import android.app.Activity;
import android.content.Context;
import android.location.Location;
import android.os.Build;
import android.provider.Settings;
import android.view.View;
import android.webkit.WebView;

import com.cyvotia.app183142.SystemManager;
import com.cyvotia.app183142.ads.AdListener;
import com.cyvotia.app183142.ads.AdProvider;
import com.cyvotia.app183142.ads.web.AdWebViewClient;
import com.cyvotia.app183142.config.AppConfig;
import com.cyvotia.app183142.config.AppProperties;
import com.cyvotia.app183142.core.LocationService;
import com.cyvotia.app183142.core.StatsService;
import com.socialize.util.StringUtils;

import java.net.URLEncoder;
import java.security.InvalidParameterException;

/**
 * This provider uses Adupon ads
 *
 */
public final class AduponAdProvider implements AdProvider
{

	private final AduponDefaults defaults = new AduponDefaults();

	/**
	 * Stays null until the first loadAd call sets it.
	 */
	String adUrl = null;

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
	 * Loads output from Adupon into a WebView
	 * @param pAdView the view which will load data
	 * @param pAdListener This listener will be notified after loading ad
	 * @see AdProvider#loadAd(View, AdListener)
	 */
	@Override
	public final void loadAd(View pAdView, AdListener pAdListener)
	{
		// pAdView must be a WebView, such as one from createView, or this cast throws
		// ClassCastException; a null view fails at getContext.
		WebView webView = (WebView) pAdView;

		Context context = webView.getContext();
		// variables which are used in this method many times
		AppProperties appProps = SystemManager.getInstance().getConfigModule().getConfigProvider();
		AppConfig appConfig = SystemManager.getInstance().getConfigModule().getConfig();
		
		String encodeAppName;
		StringBuilder url = new StringBuilder();
		url.append(appProps
				.getPropertyOrDefault("ads.adupon.url", "http://adproxy.mobi/mproxy/"));
		String displayType = appConfig.getAduponDisplayType();

		// An empty or JS display type selects the "j/" path; any other value selects "f/". The
		// same rule picks the load method at the end.
		if (StringUtils.isEmpty(displayType) || displayType.equalsIgnoreCase("JS"))
		{
			url.append("j/");
		}
		else
		{
			url.append("f/");
		}
		url.append(appProps.getProperty("ads.adupon.network.id")).append("/");
		url.append(appProps.getProperty("ads.adupon.site.id")).append("/");

		// ad type
		url.append("0/");
		// ad size
		url.append("w.320/h.50/");
		// device id, device model, random number, app id and app name
		url.append("d.").append(
				Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID)).append("/");
		url.append("mmn.").append(Build.DEVICE).append("/");
		url.append("rn.").append(String.valueOf(Math.random()));

		int appId = appConfig.getAppId();
		url.append("/").append("aid.").append(String.valueOf(appId));
		// The one-argument encode uses the platform default charset, so, for example, a space
		// becomes "+".
		encodeAppName = URLEncoder.encode(appConfig.getDisplayName());
		url.append("/").append("app.").append(encodeAppName);

		LocationService locService = SystemManager.getInstance().getLocationModule();
		Location lastLocation = null;

		// Latitude and longitude segments are added only when the location module exists and has a
		// last location, for example "/lt.52.5/lg.13.4".
		if (locService != null)
		{
			lastLocation = locService.getLastLocation();
			if (lastLocation != null)
			{
				
				url.append("/").append("lt.").append(lastLocation.getLatitude());
				url.append("/").append("lg.").append(lastLocation.getLongitude());
			}
		}

		url.append("/");

		adUrl = url.toString();

		if (webView != null && adUrl != null)
		{
			if (StatsService.getStatsTracker().isDebugEnabled())
			{
				StatsService.getStatsTracker().debug("Loading adupon url [" + adUrl + "]");
			}
			
			// Without a listener, the view keeps its current client, and load results are not
			// reported.
			if(pAdListener != null) webView.setWebViewClient(new AdWebViewClient(pAdListener, webView.getContext()));
			
			// The display type is read from config again, with the same empty-or-JS rule as above.
			String bType = SystemManager.getInstance().getConfigModule().getConfig()
					.getAduponDisplayType();
			if (StringUtils.isEmpty(bType) || bType.equalsIgnoreCase("JS"))
			{

				// The ad URL is the src of a script tag, placed in a centered, zero-margin page
				// with an empty base URL.
				webView.loadDataWithBaseURL(
						"",
						"<html><body style=\"margin:0px;padding:0px\"><div align=\"center\" style=\"margin:0px;padding:0px\"><script src=\""
								+ adUrl + "\"></script></div></body></html>", "text/html",
						"utf-8", null);
			}
			else 
				{
				// For non-JS display types, the ad URL itself is loaded as the page.
				webView.loadUrl(adUrl);
				}
		}
	}
}
