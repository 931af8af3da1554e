package com.cyvotia.app183142.core;

/**
 * Only two states; NetworkService sets AIRPLANE_MODE when airplane mode is on.
 */
public enum ConnectionState {

    CONNECTED, // ok
    AIRPLANE_MODE // no connection available
}
