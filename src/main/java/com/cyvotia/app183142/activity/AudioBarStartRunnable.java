/*
 * Posted from onPrepared: it shows the pause button in place of the spinner and play button, then
 * starts playback now that the player is prepared.
 */
package com.cyvotia.app183142.activity;

import android.view.View;

final class AudioBarStartRunnable implements Runnable {
    final AudioPlayerListener listener;

    AudioBarStartRunnable(final AudioPlayerListener listener) {
        this.listener = listener;
    }

    @Override
    public final void run() {
        listener.progressBar.setVisibility(View.GONE);
        listener.playButton.setVisibility(View.GONE);
        listener.pauseButton.setVisibility(View.VISIBLE);

        listener.activity.audioPlayer.play();
    }
}
