/*
 * Runs on the UI thread when audio playback fails: it hides the loading spinner and shows an error
 * dialog with the audio_error_message string over the listener's activity.
 */
package com.cyvotia.app183142.activity;

import android.view.View;

import com.cyvotia.app183142.R;
import com.cyvotia.app183142.util.AlertUtil;

final class AudioBarErrorRunnable implements Runnable {

    final AudioPlayerListener listener;

    AudioBarErrorRunnable(final AudioPlayerListener listener) {
        this.listener = listener;
    }

    @Override
    public final void run() {
        listener.progressBar.setVisibility(View.GONE);
        AlertUtil.showErrorDialog(listener.activity, listener.activity.getText(R.string.audio_error_message));
    }
}
