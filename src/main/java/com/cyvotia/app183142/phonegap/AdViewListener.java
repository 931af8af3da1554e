/*
 * Ad callback for PhoneGapTabActivity. On load it adds the activity's adView to the container and
 * makes the container visible. On error it only logs a warning with the code and message.
 */
package com.cyvotia.app183142.phonegap;

import android.widget.LinearLayout;

import com.cyvotia.app183142.ads.AdListener;
import com.cyvotia.app183142.core.StatsService;

final class AdViewListener implements AdListener {
	final PhoneGapTabActivity tabActivity;
    final LinearLayout adContainer;
	
	AdViewListener(PhoneGapTabActivity tabActivity, LinearLayout adContainer) {
		this.tabActivity = tabActivity;
		this.adContainer = adContainer;
	}
	
    public final void onLoaded() {
    	// Reads tabActivity.adView when the callback runs; the activity sets that field before
    	// calling showAd.
    	adContainer.addView(tabActivity.adView);
    	adContainer.setVisibility(LinearLayout.VISIBLE);
    } 
    
    public final void onError(int code, String msg) {
    	StatsService.getStatsTracker().warn("Failed to retrieve ad.  Code [" + code + "], Msg [" + msg + "]");
    }
}
