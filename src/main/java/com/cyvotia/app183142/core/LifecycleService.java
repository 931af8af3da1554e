/*
 * Base for app modules that makes start and stop idempotent. start runs initialize only while the
 * service is not initialized, and keeps its return value as the flag. stop runs release only once
 * after a successful start. The session and pause/resume hooks are empty defaults for subclasses
 * to override.
 */
package com.cyvotia.app183142.core;

import android.content.Context;

import java.io.IOException;

import org.json.JSONException;

public abstract class LifecycleService implements AppModule {

    boolean initialized = false;

    public final void start(Context context) throws IOException, ClassNotFoundException, IllegalAccessException, InstantiationException, JSONException {
        // If initialize returns false or throws, the flag stays false, so the next start tries
        // again.
        if (! initialized) initialized = initialize(context);
    }

    public final void stop(Context context) throws IOException {
        if (initialized) {
            // The flag is cleared before release, so even if release throws, the service counts as
            // stopped and the next start initializes again.
            initialized = false;
            release(context);
        }
    }

    public void startSession(Context context) throws IOException{
    	
    }
    
    public void endSession(Context context) {
    	
    }
    
    public void pause(Context context) {
    	
    }
    
    public void resume(Context context) {
    	
    }

    /**
     * Method is called when the service is stopped.
     *
     * @param context the context
     * @throws IOException if there's a low level IO problem
     */
    protected void release(Context context) throws IOException {
    }

    protected abstract boolean initialize(Context context) throws IOException, ClassNotFoundException, IllegalAccessException, InstantiationException, JSONException;

    public boolean isEnabled() {
        return true;
    }

}
