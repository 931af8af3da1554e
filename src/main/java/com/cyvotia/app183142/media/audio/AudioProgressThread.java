/*
 * Progress poller for the service's player that forwards each changed position fraction to the
 * callback registered with the service and reports callback failures through the service.
 */
package com.cyvotia.app183142.media.audio;

import android.media.MediaPlayer;

import com.cyvotia.app183142.media.MediaProgressThread;

final class AudioProgressThread extends MediaProgressThread {

    final AudioServiceStub stub;
    AudioProgressThread(AudioServiceStub stub, MediaPlayer player) {
        super( player );

        this.stub = stub;
    }

    @Override
    public void onProgress(float progress) {
        if (stub.service.callback != null) {
            try {
                stub.service.callback.onProgress(progress);
            } catch (Exception e) {
                stub.service.reportError(e);
            }
        }
    }
}
