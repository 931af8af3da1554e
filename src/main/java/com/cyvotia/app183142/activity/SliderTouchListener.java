/*
 * Treats a finger-down inside the stored rectangle as a tap on the refresh control: it refreshes
 * the main feed and consumes the event. Any other touch returns false and passes on to the view's
 * normal handling.
 */
package com.cyvotia.app183142.activity;

import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.View;

import com.cyvotia.app183142.core.StatsService;

final class SliderTouchListener implements View.OnTouchListener {
    
    final MainActivity activity;
    final Rect rect;
    
    SliderTouchListener(MainActivity activity, Rect rect) {
        this.activity = activity;
        this.rect = rect;
    }
    
    @Override
    public final boolean onTouch(View v, MotionEvent e) {
        if (e.getAction() == MotionEvent.ACTION_DOWN) {
            
            // The debug-enabled check avoids building the log string when debug output is off.
            if (StatsService.getStatsTracker().isDebugEnabled()) {
                StatsService.getStatsTracker().debug("Slider touch at [" + ((int)e.getRawX()) + "," +  ((int)e.getRawY()) + "]");
            }
            // Raw coordinates are relative to the screen, so the rectangle must also hold screen
            // coordinates, not coordinates local to the view.
            if (rect.contains((int)e.getRawX(), (int)e.getRawY())) {
                if (StatsService.getStatsTracker().isDebugEnabled()) {
                    StatsService.getStatsTracker().debug("Refresh touched");
                }
                activity.refreshFeed();
                return true;
            }
        
        }
        return false;
    }
    
}
