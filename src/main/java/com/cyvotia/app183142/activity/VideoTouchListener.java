/*
 * Any finger-down on the video shows the playback controls and restarts their hide timer.
 */
package com.cyvotia.app183142.activity;

import android.view.MotionEvent;
import android.view.View;

final class VideoTouchListener implements View.OnTouchListener {

    final VideoViewActivityNew activity;
    
    VideoTouchListener(VideoViewActivityNew activity) {
    this.activity = activity;
    }
    
    @Override
    public final boolean onTouch(View v, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            activity.showControls();
            activity.scheduleHide();
        }
        // Returning false leaves the touch unconsumed, so other handlers on the view still receive
        // it.
        return false;
    }

}
