// Stand-in for Millennial Media's com.millennialmedia.android.MMAdView (ad SDK, not on any
// registry): a plain view that keeps its ad parameters and counts the ad requests made.
package com.millennialmedia.android;

import android.app.Activity;
import android.view.View;

import java.util.Hashtable;

public class MMAdView extends View {
	private final String apid;
	private final String adType;
	private final int refreshInterval;
	private final Hashtable metaData;
	private int adRequests;

	public MMAdView(Activity activity, String apid, String adType, int refreshInterval, Hashtable metaData) {
		super(activity);
		this.apid = apid;
		this.adType = adType;
		this.refreshInterval = refreshInterval;
		this.metaData = metaData;
	}

	public void callForAd() {
		adRequests++;
	}
}
