/*
 * Marker interface with no methods; DismissListener declares a field of this type.
 */
package com.cyvotia.app183142.util;

public interface ActionCallback {
}
