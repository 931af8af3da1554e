/*
 * Declares how an object exports its state as a map and restores it.
 */
package com.cyvotia.app183142.cache.store;

import java.util.Map;

public interface Persistable {
    Map captureState();

    void restoreState(Map map);
}
