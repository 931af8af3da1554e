/*
 * Sends every link a WebView tries to load to one of four handlers, chosen by the URL's scheme
 * prefix. The prefix is matched case-insensitively after trimming. No URL is loaded by the
 * WebView, because the method always returns true.
 */
package com.cyvotia.app183142.link;

import android.webkit.WebView;
import android.webkit.WebViewClient;

public final class UrlOverrideClient extends WebViewClient
{
    private UrlHandler audioHandler;
    private UrlHandler videoHandler;
    private UrlHandler mapHandler;
    private UrlHandler fallbackHandler;

    public UrlOverrideClient(UrlHandler aAudioHandler, UrlHandler aVideoHandler, UrlHandler aMapHandler, UrlHandler aFallbackHandler)
    {
        audioHandler = aAudioHandler;
        videoHandler = aVideoHandler;
        mapHandler = aMapHandler;
        fallbackHandler = aFallbackHandler;
    }

    @Override
    public final boolean shouldOverrideUrlLoading(WebView view, String url)
    {
        String normalizedUrl = url.toLowerCase().trim();

        if (normalizedUrl.startsWith("playaudio://"))
        {
            audioHandler.handle(url);
        }
        else if (normalizedUrl.startsWith("playvideo://"))
        {
            videoHandler.handle(url);
        }
        else if (normalizedUrl.startsWith("showmap://"))
        {
            mapHandler.handle(url);
        }
        else
        {
            fallbackHandler.handle(url);
        }

        return true; // Overriding url loading by returning true
    }

}
