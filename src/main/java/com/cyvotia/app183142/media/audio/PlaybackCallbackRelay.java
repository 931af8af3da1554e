/*
 * Receives the service's callbacks and hands each one to AudioPlayer's current listener, dropping
 * it when no listener is set.
 */
package com.cyvotia.app183142.media.audio;

final class PlaybackCallbackRelay extends com.cyvotia.aidl.AudioServiceCallbackBinder {
    final AudioPlayer player;

    PlaybackCallbackRelay(AudioPlayer audioPlayer) {
        this.player = audioPlayer;
    }

    @Override
    public final void onPlay() {
        // The listener is read on each call, so one set after the connection still receives
        // events.
        if (player.listener != null) {
            player.listener.onPlay();
        }
    }

    @Override
    public final void onSeekComplete() {
        // The listener has no seek-complete callback.
    }

    @Override
    public final void onResume() {
        if (player.listener != null) {
            player.listener.onResume();
        }
    }

    @Override
    public final void onRelease() {
        // The listener has no release callback.
    }

    @Override
    public final void onProgress(float progress) {
        if (player.listener != null) {
            player.listener.onProgress(progress);
        }
    }

    @Override
    public final void onPrepared() {
        if (player.listener != null) {
            player.listener.onPrepared();
        }
    }

    @Override
    public final void onPause() {
        if (player.listener != null) {
            player.listener.onPause();
        }
    }

    @Override
    public final void onError(String error) {
        if (player.listener != null) {
            player.listener.onError(error);
        }
    }

    @Override
    public final void onCompletion() {
        if (player.listener != null) {
            player.listener.onCompletion();
        }
    }

    @Override
    public final void onBufferProgress(float bufferProgress) {
        // Records the largest fraction seen but forwards every value: after 0.5, a 0.3 leaves
        // bufferedProgress at 0.5 yet still reaches the listener.
        if (bufferProgress > player.bufferedProgress) {
            player.bufferedProgress = bufferProgress;
        }

        if (player.listener != null) {
            player.listener.onBufferProgress(bufferProgress);
        }
    }
}
