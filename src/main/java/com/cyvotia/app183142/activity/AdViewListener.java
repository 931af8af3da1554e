/*
 * When an ad finishes loading, attaches the activity's ad view to the given layout, shows that
 * layout and pushes the main content flipper up by activity.pixelOffset through its bottom margin
 * so the content and the ad do not overlap; a failed load is only logged as a warning.
 */
package com.cyvotia.app183142.activity;

import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.cyvotia.app183142.R;
import com.cyvotia.app183142.ads.AdListener;
import com.cyvotia.app183142.core.StatsService;

final class AdViewListener implements AdListener {
    
    final MainActivity activity;
    final LinearLayout layout;
    
    AdViewListener(MainActivity activity, LinearLayout layout) {
        this.activity = activity;
        this.layout = layout;
    }
    
    @Override
    public final void onLoaded() {
        layout.addView(activity.adView);
        layout.setVisibility(View.VISIBLE);
        
        ViewGroup contentFlipper = (ViewGroup)activity.findViewById(R.id.main_content_flipper);
        // The cast requires the flipper's parent to be a FrameLayout; other layout params would
        // throw ClassCastException.
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams)contentFlipper.getLayoutParams();
        // Adds to the current margin rather than setting it.
        params.bottomMargin += activity.pixelOffset;
        contentFlipper.setLayoutParams(params);
        
    }

    @Override
    public final void onError(int id, String msg) {
        StatsService.getStatsTracker().warn("Failed to retrieve ad.  Code [" + id + "], Msg [" + msg + "]");
        
    }
    
}
