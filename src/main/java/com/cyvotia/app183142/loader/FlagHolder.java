/*
 * Contract for reading and replacing an object's int flag word.
 */
package com.cyvotia.app183142.loader;

public interface FlagHolder 
{
    public int getFlags();
    public void setFlags(int flags);
}
