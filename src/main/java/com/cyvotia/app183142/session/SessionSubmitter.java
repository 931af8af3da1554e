/*
 * Contract for sending one session; HttpSessionSender returns false when it should stay queued.
 */
package com.cyvotia.app183142.session;

public interface SessionSubmitter
{
    public boolean submit(Session aSession) throws java.io.IOException;
}
