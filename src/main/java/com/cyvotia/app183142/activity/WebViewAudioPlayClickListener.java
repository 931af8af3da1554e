package com.cyvotia.app183142.activity;

import android.view.View;

/**
 * Pauses playback on click, but only while the activity's audio bar is shown; clicks on a hidden
 * bar do nothing.
 */
final class WebViewAudioPlayClickListener implements View.OnClickListener {

    final WebViewActivity activity;
    
    WebViewAudioPlayClickListener(WebViewActivity activity) {
        this.activity = activity;
    }
    
    @Override
    public final void onClick(View v) {
        if (activity.audioBarVisible) {
            activity.audioPlayer.pause();
        }
    }
    
}
