/*
 * Lets the user scrub the video with the seek bar. At touch start it cancels the pending auto-hide
 * and calls pausePlayback on the progress thread; at release it seeks the video to the matching
 * time, resumes the thread and schedules the controls to hide again.
 */
package com.cyvotia.app183142.activity;

import android.widget.SeekBar;

final class VideoSeekBarListener implements SeekBar.OnSeekBarChangeListener {
    
    final VideoViewActivityNew activity;
    
    VideoSeekBarListener(VideoViewActivityNew activity) {
        this.activity = activity;
    }
    
    @Override
    public final void onProgressChanged(SeekBar seekBar, int progress,
            boolean fromUser) {
    }

    @Override
    public final void onStartTrackingTouch(SeekBar seekBar) {
        activity.cancelHideTask();
        if (activity.controlsVisible && activity.videoView.isPlaying()) {
            activity.progressThread.pausePlayback();
        }
    }

    @Override
    public final void onStopTrackingTouch(SeekBar seekBar) {
        if (activity.controlsVisible) {
            // Scales the bar position to the duration, e.g. progress 250 of max 1000 on a 120000
            // ms video seeks to 30000 ms; the float casts keep integer division from making every
            // position below max 0.
            int seekTo = (int) (((float) seekBar.getProgress() / (float) seekBar.getMax()) * activity.videoView
                    .getDuration());
            activity.videoView.seekTo(seekTo);
            if (activity.videoView.isPlaying()) {
                activity.progressThread.resumePlayback();
            }
            activity.scheduleHide();
        }
    }

}
