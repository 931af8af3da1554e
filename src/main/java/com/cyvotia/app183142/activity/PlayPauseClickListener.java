/*
 * Toggles video playback from the play/pause button and swaps its icon to match: the pause icon
 * while playing, the play icon while paused.
 */
package com.cyvotia.app183142.activity;

import android.view.View;

import com.cyvotia.app183142.R;

final class PlayPauseClickListener implements View.OnClickListener {

    final VideoViewActivityNew activity;
    
    PlayPauseClickListener(VideoViewActivityNew activity) {
    this.activity = activity;
    }
    
    @Override
    public final void onClick(View v) {
        // Clicks do nothing while the controls are hidden or before the buffering logic has set
        // playbackActive, so an early tap cannot start playback.
        if (activity.controlsVisible && activity.playbackActive) {
            // Play button clicked
            if (activity.videoView.isPlaying()) {
                activity.videoView.pause();
                activity.playButton.setImageResource(R.drawable.play_icon);
            } else {
                activity.videoView.start();
                activity.playButton.setImageResource(R.drawable.pause_icon);
            }
        }
    }
    
}
