/*
 * Holds a connection state. It is set at start from the airplane-mode setting alone, not from
 * actual connectivity, and setState can change it later. Before start it reads CONNECTED.
 */
package com.cyvotia.app183142.core;

import android.content.Context;

import com.cyvotia.app183142.util.NetworkUtil;

public final class NetworkService extends LifecycleService {

    private ConnectionState state = ConnectionState.CONNECTED;

    protected final synchronized boolean initialize(Context context) {
        // check if airplane mode is set
        boolean airplaneModeOn = NetworkUtil.isAirplaneModeOn(context);
        if (airplaneModeOn) {
            state = ConnectionState.AIRPLANE_MODE;
        } else {
            state = ConnectionState.CONNECTED;
        }
        return true;
    }

    /**
     * Returns the connection state.
     * @return CONNECTED or AIRPLANE_MODE
     * @see com.cyvotia.app183142.core.ConnectionState
     */
    public final ConnectionState getState() {
        return state;
    }

    /**
     * Any value is stored as given, including null.
     */
    public final void setState(ConnectionState state) {
        this.state = state;
    }
}
