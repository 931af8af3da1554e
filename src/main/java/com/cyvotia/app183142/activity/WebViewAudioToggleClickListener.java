/*
 * Hides the web view screen's audio bar when the toggle is clicked, but only while the bar is
 * showing; a click on a hidden bar does nothing.
 */
package com.cyvotia.app183142.activity;

import android.view.View;

final class WebViewAudioToggleClickListener implements View.OnClickListener {

    final WebViewActivity activity;
    
    WebViewAudioToggleClickListener(WebViewActivity activity) {
        this.activity = activity;
    }
    
    @Override
    public final void onClick(View v) {
        if (activity.audioBarVisible) {
            activity.hideAudioBar();
        }
    }

}
