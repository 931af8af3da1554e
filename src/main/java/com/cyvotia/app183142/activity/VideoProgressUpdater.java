/*
 * Progress thread for the video screen. It shows the playback position as the seek bar's main
 * progress and the buffer as its secondary progress, and decides when playback may begin. Until
 * the buffer passes the activity's bufferPercent threshold, it posts buffering messages to the
 * dialog; once the threshold is passed, it sets playbackActive and posts VideoStartRunnable to the
 * UI thread.
 */
package com.cyvotia.app183142.activity;

import android.widget.VideoView;

import com.cyvotia.app183142.core.StatsService;
import com.cyvotia.app183142.media.video.VideoProgressThread;

final class VideoProgressUpdater extends VideoProgressThread {

    final VideoPreparedListener parent;
    
    VideoProgressUpdater(VideoPreparedListener parent, VideoView videoView) {
        super(videoView);
        this.parent = parent;
    }
    
    @Override
    public final void onProgress(float progress) {
        // progress is used as a fraction of 0 to 1, e.g. 0.25 on a seek bar max of 1000 gives 250.
        int pos = (int) (parent.seekBar.getMax() * progress);
        parent.seekBar.setProgress(pos);
    }

    @Override
    public final void onBufferProgress(float bufferProgress) {
        
        StatsService.getStatsTracker().info(
                "Video buffer at " + bufferProgress);
        
        // Dismiss dialog when video has buffered enough
        // (or immediately if already initially buffered), then start video
        if (!parent.activity.playbackActive && (parent.activity.bufferPercent <= 0.0f || bufferProgress > parent.activity.bufferPercent)) {
            
            // Set here on this thread rather than in the runnable, so a buffer update that arrives
            // before the UI thread runs it does not post a second start.
            parent.activity.playbackActive = true;
            
            parent.activity.runOnUiThread(new VideoStartRunnable(this));
        } else {
            // Progress toward the configured start threshold, e.g. a buffer of 4 of 10 shows 40%.
            float thresholdPercent = (bufferProgress / parent.activity.bufferPercent) * 100.0f;
            parent.activity.runOnUiThread(new BufferingMessageRunnable(this, thresholdPercent));
        }
        
        // Change bar
        int pos = (int) (parent.seekBar.getMax() * (bufferProgress / 100.0f));
        // bufferProgress is a percentage here, e.g. 40 on a max of 1000 gives 400.
        parent.seekBar.setSecondaryProgress(pos);
    }
    
}
