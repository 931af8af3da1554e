/*
 * Sliding drawer that logs each touch event it receives and claims it by returning true.
 */
package com.cyvotia.app183142.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.SlidingDrawer;

import com.cyvotia.app183142.core.StatsService;

public class CustomSlidingDrawer extends SlidingDrawer
{
    public CustomSlidingDrawer(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
    }

    public CustomSlidingDrawer(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event)
    {
        return super.onInterceptTouchEvent(event);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event)
    {
        // super.onTouchEvent is never called, so the drawer's own touch tracking does not run for
        // these events.
        StatsService.getStatsTracker().info("CustomSlidingDrawer touched");
        return true;
    }
}
