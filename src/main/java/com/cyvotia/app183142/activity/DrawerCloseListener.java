/*
 * When the sliding drawer has closed, passes the image view and Rect it was built with to
 * MainActivity.updateTouchRect so the rectangle is recomputed for the drawer's new state;
 * DrawerOpenListener does the same on opening.
 */
package com.cyvotia.app183142.activity;

import android.graphics.Rect;
import android.widget.SlidingDrawer;

import com.cyvotia.app183142.ui.CustomImageView;

final class DrawerCloseListener implements SlidingDrawer.OnDrawerCloseListener {

    final MainActivity activity;
    final CustomImageView view;
    final Rect rect;
    
    DrawerCloseListener(MainActivity activity, CustomImageView view, Rect rect) {
        this.activity = activity;
        this.view = view;
        this.rect = rect;
    }
    
    @Override
    public final void onDrawerClosed() {
        activity.updateTouchRect(view, rect);
    }
    
}
