/*
 * Callback that takes one URL string, as UrlOverrideClient dispatches them.
 */
package com.cyvotia.app183142.link;

public interface UrlHandler
{
    public void handle(String aUrl);
}
