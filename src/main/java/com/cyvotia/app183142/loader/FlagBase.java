/*
 * Stores an int flag word for result objects, starting at 268435456 until setFlags replaces it.
 */
package com.cyvotia.app183142.loader;

public abstract class FlagBase implements FlagHolder
{
    protected int flags;

    public FlagBase()
    {
        flags = 268435456;
    }
    
    public final int getFlags() 
    {
        return flags;
    }
    
    public final void setFlags(int flags) 
    {
        this.flags = flags;
    }
}
