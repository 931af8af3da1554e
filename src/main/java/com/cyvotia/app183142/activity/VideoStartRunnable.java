/*
 * Runs on the UI thread once enough video is buffered: closes the buffering dialog, starts
 * playback, shows the controls with their auto-hide timer and switches the button to the pause
 * icon.
 */
package com.cyvotia.app183142.activity;

import com.cyvotia.app183142.R;

final class VideoStartRunnable implements Runnable {
    
    final VideoProgressUpdater parent;
    
    VideoStartRunnable(VideoProgressUpdater parent) {
        this.parent = parent;
    }
    
    @Override
    public final void run() {
        parent.parent.dialog.dismiss();
        parent.parent.activity.videoView.start();
        parent.parent.activity.showControls();
        parent.parent.activity.scheduleHide();
        parent.parent.activity.playButton.setImageResource(R.drawable.pause_icon);
    }
    
}
