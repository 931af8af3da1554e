/*
 * Holds a one-element array of attribute resource ids: backgroundAlpha.
 */
package com.cyvotia.app183142;

public final class AttributeIds {

    public static final int[] attributeIds = { 
        R.attr.backgroundAlpha,
    };
}
