/*
 * Each time the custom image view reports a new layout, passes that view and the stored Rect to
 * MainActivity.updateTouchRect, so the rectangle is refreshed from the view rather than from the
 * reported bounds.
 */
package com.cyvotia.app183142.activity;

import android.graphics.Rect;

import com.cyvotia.app183142.ui.CustomImageView;

final class MainLayoutListener implements CustomImageView.OnLayoutListener {
    
    final MainActivity activity;
    final CustomImageView view;
    final Rect rect;
    
    MainLayoutListener(MainActivity activity, CustomImageView view, Rect rect) {
        this.activity = activity;
        this.view = view;
        this.rect = rect;
    }
    
    @Override
    public final void onLayout(Rect bounds) {
        activity.updateTouchRect(view, rect);
    }
    
}
