/*
 * Contract for app modules: start and stop bracket a module's life, while startSession/endSession
 * and pause/resume pass app session and activity events to it in between.
 */
package com.cyvotia.app183142.core;

import android.content.Context;

import java.io.IOException;

import org.json.JSONException;

public interface AppModule {

    boolean isEnabled();

    void start(Context context) throws IOException, ClassNotFoundException, IllegalAccessException, InstantiationException, JSONException;

    void stop(Context context) throws IOException;

    public void startSession(Context context) throws IOException;

    public void endSession(Context context);

    public void pause(Context context);

    public void resume(Context context);

}
