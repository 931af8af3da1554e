/*
 * Forwards a click to the video activity's back handling, but only while the playback controls are
 * visible, so a tap on hidden controls does nothing.
 */
package com.cyvotia.app183142.activity;

import android.view.View;

final class BackClickListener implements View.OnClickListener {
    
    final VideoViewActivityNew activity;
    
    BackClickListener(VideoViewActivityNew activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        if (activity.controlsVisible) {
            activity.onBackPressed();
        }
    }
    
}
