/*
 * Commands a client sends to the audio playback service. init takes the feed, media, title and
 * entry urls. The other methods drive playback (prepare, play, pause, resume, seek, release), turn
 * progress tracking on or off, and read duration, buffering and playing state.
 */
package com.cyvotia.aidl;

import android.os.IInterface;
import android.os.RemoteException;

/**
 * Binder interface of the audio playback service (media/audio/AudioService).
 */
public interface IAudioService extends IInterface {
    void init(String feedUrl, String mediaUrl, String title, String entryUrl) throws RemoteException;
    String getMediaUrl() throws RemoteException;
    void seekTo(int position) throws RemoteException;
    int getDuration() throws RemoteException;
    float getBufferProgress() throws RemoteException;
    boolean isPlaying() throws RemoteException;
    void prepare() throws RemoteException;
    void startProgressTracking() throws RemoteException;
    void stopProgressTracking() throws RemoteException;
    void play() throws RemoteException;
    void pause() throws RemoteException;
    void resume() throws RemoteException;
    void release() throws RemoteException;
    void registerCallback(IAudioServiceCallback callback) throws RemoteException;
    /**
     * Takes no argument, so it names no particular callback to drop.
     */
    void unregisterCallback() throws RemoteException;
}
