/*
 * Puts the audio bar into its playing state, with the spinner and play button hidden and the pause
 * button shown, and makes no call into the player.
 */
package com.cyvotia.app183142.activity;

import android.view.View;

final class AudioBarResetRunnable implements Runnable {

    final AudioPlayerListener listener;

    AudioBarResetRunnable(final AudioPlayerListener listener) {
        this.listener = listener;
    }

    @Override
    public final void run() {
        listener.progressBar.setVisibility(View.GONE);
        listener.playButton.setVisibility(View.GONE);
        listener.pauseButton.setVisibility(View.VISIBLE);
    }
}
