/*
 * Player events reported to the client: play, pause, resume, seek completion, preparation,
 * completion and release. Progress and buffer progress arrive as float values, and errors as text.
 */
package com.cyvotia.aidl;

import android.os.IInterface;
import android.os.RemoteException;

/**
 * Events the audio service sends back to its registered client.
 */
public interface IAudioServiceCallback extends IInterface {
    void onPlay() throws RemoteException;
    void onSeekComplete() throws RemoteException;
    void onResume() throws RemoteException;
    void onRelease() throws RemoteException;
    void onProgress(float progress) throws RemoteException;
    void onPrepared() throws RemoteException;
    void onPause() throws RemoteException;
    void onError(String error) throws RemoteException;
    void onCompletion() throws RemoteException;
    void onBufferProgress(float bufferProgress) throws RemoteException;
}
