/*
 * Ad callback for WebViewActivity. It works like AdViewListener but moves no other view's margins,
 * so the ad takes its place in the layout without pushing any content up.
 */
package com.cyvotia.app183142.activity;

import android.view.View;
import android.widget.LinearLayout;

import com.cyvotia.app183142.ads.AdListener;
import com.cyvotia.app183142.core.StatsService;

final class SecondaryAdViewListener implements AdListener {
    
    final WebViewActivity activity;
    final LinearLayout layout;
    
    SecondaryAdViewListener(WebViewActivity activity, LinearLayout layout) {
        this.activity = activity;
        this.layout = layout;
    }
    
    @Override
    public final void onLoaded() {
        // On load, adds activity.adView to the layout and shows it; errors are only logged.
        layout.addView(activity.adView);
        layout.setVisibility(View.VISIBLE);
    }

    @Override
    public final void onError(int id, String msg) {
        // Logs both the numeric code and the message, e.g. code 3 with message "timeout" gives
        // Failed to retrieve ad.  Code [3], Msg [timeout].
        StatsService.getStatsTracker().warn("Failed to retrieve ad.  Code [" + id + "], Msg [" + msg + "]");
    }
    
}
