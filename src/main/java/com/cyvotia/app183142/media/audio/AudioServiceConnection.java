/*
 * Connects AudioPlayer to the bound service. On connection it stores the remote interface,
 * registers the player's relay callback, sends the stored playback details and then tells the
 * listener; on disconnect it clears the stub.
 */
package com.cyvotia.app183142.media.audio;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.cyvotia.aidl.AudioServiceBinder;
import com.cyvotia.app183142.errors.ErrorReporter;

final class AudioServiceConnection implements ServiceConnection {

    final AudioPlayer player;

    AudioServiceConnection(AudioPlayer audioPlayer) {
        this.player = audioPlayer;
    }

    /**
     * Register the callback, initialize the service and notify the listener
     */
    public final void onServiceConnected(ComponentName className, IBinder service) {
        try {
            player.serviceStub = AudioServiceBinder.asInterface(service);
            // Registering before init means errors raised during init already reach the listener.
            player.serviceStub.registerCallback(player.callback);
            player.initService();

            if (player.listener != null) {
                player.listener.onConnected();
            }
        } catch (Exception e) {
            ErrorReporter.report(e);
        }
    }

    public final void onServiceDisconnected(ComponentName className) {
        player.serviceStub = null;
    }
}
