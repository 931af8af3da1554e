/*
 * Bridges audio player callbacks to the WebViewActivity's mini player bar. Views may only be
 * changed on the UI thread, so each state change posts one of the AudioBar runnables with
 * runOnUiThread. Position and buffer updates travel instead as messages 10001 and 10002 through
 * the activity's handler to WebViewActivity.handleMessage. The spinner, play and pause views
 * passed to the constructor are the ones those runnables toggle.
 */
package com.cyvotia.app183142.activity;

import android.os.Message;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.cyvotia.app183142.errors.ErrorReporter;
import com.cyvotia.app183142.media.audio.AudioPlaybackListener;

final class AudioPlayerListener implements AudioPlaybackListener {

    final WebViewActivity activity;
    final ProgressBar progressBar;
    final ImageView playButton;
    final ImageView pauseButton;

    AudioPlayerListener(final WebViewActivity activity, final ProgressBar progressBar, final ImageView playButton, final ImageView pauseButton) {
        this.activity = activity;
        this.progressBar = progressBar;
        this.playButton = playButton;
        this.pauseButton = pauseButton;
    }

    @Override
    public final void onPlay() {
        activity.runOnUiThread(new AudioBarPlayingRunnable(this));
    }

    @Override
    public final void onCompletion() {
        activity.runOnUiThread(new AudioBarStoppedRunnable(this));
    }

    @Override
    public final void onResume() {
        activity.runOnUiThread(new AudioBarPlayingRunnable(this));
    }

    @Override
    public final void onProgress(float progress) {
        // Skipped while the user drags the seek bar, so the thumb is not pulled away from the
        // finger. scrubPos scales the fraction to the bar's range: max 1000 and progress 0.2501
        // give ceil(250.1) = 251.
        if (!activity.seeking) {
            int scrubPos = (int) Math.ceil(activity.seekBar.getMax() * progress);
            final Message msg = Message.obtain();
            msg.what = 10001;
            msg.getData().putInt("progress", scrubPos);
            activity.getHandler().sendMessage(msg);
        }
    }

    @Override
    public final void onConnected() {
        activity.runOnUiThread(new AudioBarPlayingRunnable(this));
    }

    @Override
    public final void onPrepared() {
        activity.runOnUiThread(new AudioBarStartRunnable(this));
    }

    @Override
    public final void onError(String error) {
        // The error text is wrapped in an Exception only so it can be reported; the UI side hides
        // the spinner and shows a dialog.
        ErrorReporter.report(new Exception(error));
        activity.runOnUiThread(new AudioBarErrorRunnable(this));
    }

    @Override
    public final void onBufferProgress(float percent) {
        int scrubPos = (int) Math.ceil(activity.seekBar.getMax() * percent);
        final Message msg = Message.obtain();
        msg.what = 10002;
        msg.getData().putInt("progress", scrubPos);
        activity.getHandler().sendMessage(msg);
    }

    @Override
    public final void onPause() {
        activity.runOnUiThread(new AudioBarPausedRunnable(this));
    }
}
