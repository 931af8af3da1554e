/*
 * Declares an empty interface with no methods or constants.
 */
package com.cyvotia.app183142.cache.marker;

public interface Marker{
}
