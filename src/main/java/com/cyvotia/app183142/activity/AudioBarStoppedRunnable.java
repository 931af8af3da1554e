/*
 * Posted when playback completes: the play button comes back and the pause button is hidden, so
 * the track can be started again.
 */
package com.cyvotia.app183142.activity;

import android.view.View;

final class AudioBarStoppedRunnable implements Runnable {

    final AudioPlayerListener listener;

    AudioBarStoppedRunnable(final AudioPlayerListener listener) {
        this.listener = listener;
    }

    @Override
    public final void run() {
        listener.playButton.setVisibility(View.VISIBLE);
        listener.pauseButton.setVisibility(View.GONE);
    }
}
