/*
 * Callbacks that AudioPlayer forwards from the audio service: connection, preparation, playback
 * state, progress, buffering and errors.
 */
package com.cyvotia.app183142.media.audio;

public interface AudioPlaybackListener {
    void onPlay();
    void onError(String message);
    void onProgress(float progress);
    void onBufferProgress(float percent);
    void onResume();
    void onConnected();
    void onPrepared();
    void onPause();
    void onCompletion();
}
