/*
 * Holds one string fixed at construction and returns it through getValue.
 */
package com.cyvotia.app183142.loader;

public final class SimpleStringSource implements StringSource
{
    private String value;

    public SimpleStringSource(final String value)
    {
        this.value = value;
    }
    
    public final String getValue() 
    {
        return value;
    }
}
