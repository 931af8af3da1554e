/*
 * Picks an ad provider by the configured ad type and decides once, at start, whether ads should
 * show at all. initialize registers four providers in a map keyed by vendor string, then combines
 * the "ads.enabled" property, a non-blank ad type and network connectivity into the adsEnabled
 * flag. createAdView and showAd each read the ad type from config again and look up the same
 * provider, so PhoneGapTabActivity checks isAdsEnabled, creates the view, then shows the ad into
 * it.
 */
package com.cyvotia.app183142.core;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import com.cyvotia.app183142.SystemManager;
import com.cyvotia.app183142.ads.AdListener;
import com.cyvotia.app183142.ads.AdProvider;
import com.cyvotia.app183142.ads.adupon.AduponAdProvider;
import com.cyvotia.app183142.ads.web.WebAdProvider;
import com.cyvotia.app183142.banner.ImageBannerAdapter;
import com.cyvotia.app183142.millennial.MillennialBannerAdapter;
import com.cyvotia.app183142.util.NetworkUtil;
import com.cyvotia.app183142.util.StringUtil;

import java.util.Map;
import java.util.TreeMap;

public final class AdService extends LifecycleService {

	private final Map adFactories = new TreeMap();
	private boolean adsEnabled = true;
	
	protected final synchronized boolean initialize(Context context) {
		
		adFactories.put("debug", new ImageBannerAdapter());
		adFactories.put("millennial", new MillennialBannerAdapter());
		adFactories.put("adupon", new AduponAdProvider());
		adFactories.put("custom", new WebAdProvider());
		
		// This local shadows the field: the debug messages below test the config flag alone, while
		// this.adsEnabled holds the combined result.
		boolean adsEnabled = SystemManager.getInstance().getConfigModule().getConfigProvider().getBoolean("ads.enabled");
		
		String adType = SystemManager.getInstance().getConfigModule().getConfig().getAdType();
		boolean hasAdType = !StringUtil.isBlankOrNull( adType );
		
		boolean connected = NetworkUtil.isConnected(context);
		
		// Example: flag true, ad type set, no network gives false. Since LifecycleService runs
		// initialize only once per start, the result holds until the service is stopped and
		// started again.
		this.adsEnabled = adsEnabled && hasAdType && connected; 
		
		if(this.adsEnabled == false && StatsService.getStatsTracker().isDebugEnabled()){
			if(adsEnabled == false)
				StatsService.getStatsTracker().debug("Ads disabled in system level config");
			if(hasAdType == false)
				StatsService.getStatsTracker().debug("Ads disabled due to empty ad type");
			if(connected == false)
				StatsService.getStatsTracker().debug("Ads disabled due to network connection loss");
		}
		
		return true;
	}
	
	private final AdProvider getAdFactory(String vendor) {
		return (AdProvider) adFactories.get(vendor);
	}

	public final void showAd(View adView, AdListener listener) {
		String vendor = SystemManager.getInstance().getConfigModule().getConfig().getAdType();
		AdProvider adFactory = getAdFactory(vendor);
		if(adFactory != null){
			adFactory.loadAd(adView, listener);
		} else {
			// An unknown vendor only logs a warning, and the listener gets no callback.
			StatsService.getStatsTracker().warn("No ad factory found for ad type [" + vendor + "]");
		}
	}
	
	public final View createAdView(Activity a, View adContainer){
		String vendor = SystemManager.getInstance().getConfigModule().getConfig().getAdType();
		AdProvider adFactory = getAdFactory(vendor);
		if(adFactory != null){
			return adFactory.createView(a, adContainer);
		} else {
			// An unknown or blank vendor gets an empty plain View from this branch rather than
			// null.
			return new View(a);
		}
	}		

	public final boolean isAdsEnabled(){
		return this.adsEnabled;
	}
}
