/*
 * Runs on the UI thread after the hide timer fires and hides the video activity's playback
 * controls.
 */
package com.cyvotia.app183142.activity;

final class HideControlsRunnable implements Runnable {

    final ControlHideTimerTask parent;
    
    HideControlsRunnable(ControlHideTimerTask parent) {
        this.parent = parent;
    }
    
    @Override
    public final void run() {
        parent.activity.hideControls();
    }
    
}
