package com.cyvotia.app183142;

public final class AttributeIds {

    public static final int[] attributeIds = { 
        0x7f010000, 
    };
}
