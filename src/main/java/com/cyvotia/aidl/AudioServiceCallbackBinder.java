/*
 * Makes each callback implementation serve as its own binder, so one in-process object serves both
 * sides.
 */
package com.cyvotia.aidl;

import android.os.Binder;
import android.os.IBinder;

/**
 * In-process binder for IAudioServiceCallback.
 */
public abstract class AudioServiceCallbackBinder extends Binder implements IAudioServiceCallback {

    @Override
    public IBinder asBinder() {
        return this;
    }
}
