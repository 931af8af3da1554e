package com.cyvotia.app183142.callbacks;

/**
 * Receives progress text, such as download status lines.
 */
public interface MessageSink {
    void onMessage(String message);
}
