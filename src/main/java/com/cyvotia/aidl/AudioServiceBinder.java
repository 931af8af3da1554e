package com.cyvotia.aidl;

import android.os.Binder;
import android.os.IBinder;

/**
 * In-process binder for IAudioService: the service runs in the app's own process, so the binder a
 * client receives is the service's own object.
 */
public abstract class AudioServiceBinder extends Binder implements IAudioService {

    public static IAudioService asInterface(IBinder binder) {
        return (IAudioService) binder;
    }

    @Override
    public IBinder asBinder() {
        return this;
    }
}
