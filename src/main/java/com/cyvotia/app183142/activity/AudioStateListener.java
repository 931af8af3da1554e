package com.cyvotia.app183142.activity;

import com.cyvotia.app183142.errors.ErrorReporter;
import com.cyvotia.app183142.media.audio.AudioPlaybackListener;

/**
 * Listener of the video screen's audio connection: once connected, audio playing in the
 * background is paused so it does not play over the video. Other playback events are ignored.
 */
final class AudioStateListener implements AudioPlaybackListener {

    final VideoViewActivityNew activity;

    AudioStateListener(VideoViewActivityNew activity) {
        this.activity = activity;
    }

    @Override
    public final void onConnected() {
        if (activity.audioPlayer.isPlaying()) {
            activity.audioPlayer.pause();
        }
    }

    @Override
    public final void onError(String error) {
        ErrorReporter.report(new Exception(error));
    }

    @Override
    public final void onPlay() {
        // Do nothing
    }

    @Override
    public final void onProgress(float progress) {
        // Do nothing
    }

    @Override
    public final void onBufferProgress(float percent) {
        // Do nothing
    }

    @Override
    public final void onResume() {
        // Do nothing
    }

    @Override
    public final void onPrepared() {
        // Do nothing
    }

    @Override
    public final void onPause() {
        // Do nothing
    }

    @Override
    public final void onCompletion() {
        // Do nothing
    }

}
