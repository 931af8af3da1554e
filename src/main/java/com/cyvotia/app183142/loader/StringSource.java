/*
 * Contract for a single string value; ResourceLoader reads it as the download location.
 */
package com.cyvotia.app183142.loader;

public interface StringSource
{
    public String getValue();
}
