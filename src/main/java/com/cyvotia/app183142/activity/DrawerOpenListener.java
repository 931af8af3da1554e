/*
 * When the sliding drawer has opened, passes the image view and Rect it was built with to
 * MainActivity.updateTouchRect so the rectangle is recomputed for the drawer's new state;
 * DrawerCloseListener does the same on closing.
 */
package com.cyvotia.app183142.activity;

import android.graphics.Rect;
import android.widget.SlidingDrawer;

import com.cyvotia.app183142.ui.CustomImageView;

final class DrawerOpenListener implements SlidingDrawer.OnDrawerOpenListener {

    final MainActivity activity;
    final CustomImageView view;
    final Rect rect;
    
    DrawerOpenListener(MainActivity activity, CustomImageView view, Rect rect) {
        this.activity = activity;
        this.view = view;
        this.rect = rect;
    }
    
    @Override
    public final void onDrawerOpened() {
        activity.updateTouchRect(view, rect);
    }
    
}
