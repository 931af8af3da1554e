/*
 * Timer task that fires on the timer's background thread and posts a HideControlsRunnable to the
 * activity's UI thread, where views may be changed.
 */
package com.cyvotia.app183142.activity;

import java.util.TimerTask;

final class ControlHideTimerTask extends TimerTask {

    final VideoViewActivityNew activity;
    
    ControlHideTimerTask(VideoViewActivityNew activity) {
    this.activity = activity;
    }
    
    @Override
    public final void run() {
        // Hide controls
        activity.runOnUiThread(new HideControlsRunnable(this));
    }
}
