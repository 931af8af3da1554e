/*
 * Posted for onPlay, onResume and onConnected. It does nothing unless the player reports that it
 * is playing; otherwise it shows the pause button in place of play and the spinner.
 */
package com.cyvotia.app183142.activity;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.cyvotia.app183142.R;

final class AudioBarPlayingRunnable implements Runnable {

    final AudioPlayerListener listener;

    AudioBarPlayingRunnable(final AudioPlayerListener listener) {
        this.listener = listener;
    }

    @Override
    public final void run() {
        if (listener.activity.audioPlayer.isPlaying()) {
            final View mini = listener.activity.findViewById(R.id.audio_player);
            // Only the first time playback is seen: the bar is raised above its siblings, slid
            // down, held at its end position by setFillAfter, marked visible, and progress
            // tracking is started, so later calls only swap the buttons.
            if (!listener.activity.audioBarVisible) {
                mini.getParent().bringChildToFront(mini);
                mini.setVisibility(View.VISIBLE);

                Animation animation = AnimationUtils.loadAnimation(listener.activity, R.anim.slide_down);
                animation.setFillAfter(true);
                mini.startAnimation(animation);

                listener.activity.audioBarVisible = true;
                listener.activity.audioPlayer.startProgressTracking();
            }
            listener.playButton.setVisibility(View.GONE);
            listener.progressBar.setVisibility(View.GONE);
            listener.pauseButton.setVisibility(View.VISIBLE);
        }
    }
}
