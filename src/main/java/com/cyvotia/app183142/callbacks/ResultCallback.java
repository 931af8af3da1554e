package com.cyvotia.app183142.callbacks;

/**
 * Listener of a load: the carrier and its status flags on progress and on the final result.
 */
public interface ResultCallback extends MessageSink {
    void onResult(Object carrier, Integer flags);

    void onProgress(Object carrier, Integer flags);

    void onError(Exception e, Integer flags);
}
