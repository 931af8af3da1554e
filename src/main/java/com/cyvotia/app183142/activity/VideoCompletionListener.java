/*
 * When the video ends, rewinds it to the start and shows the play icon, so the next press of the
 * play button replays it from the beginning.
 */
package com.cyvotia.app183142.activity;

import android.media.MediaPlayer;

import com.cyvotia.app183142.R;

final class VideoCompletionListener implements MediaPlayer.OnCompletionListener {

    final VideoViewActivityNew activity;
    
    VideoCompletionListener(VideoViewActivityNew activity) {
    this.activity = activity;
    }
    
    @Override
    public final void onCompletion(MediaPlayer mp) {
        activity.videoView.seekTo(0);
        activity.playButton.setImageResource(R.drawable.play_icon);
    }

}
