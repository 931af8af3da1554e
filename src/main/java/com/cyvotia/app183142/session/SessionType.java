package com.cyvotia.app183142.session;

/**
 * Kind of session; its name is saved with the session and selects the API URL.
 */
public enum SessionType
{
    DOWNLOAD, OPEN
}
