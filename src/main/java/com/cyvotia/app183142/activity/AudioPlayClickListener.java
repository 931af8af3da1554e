/*
 * Handles clicks on the play button by resuming the activity's audio player, but only while the
 * audio bar is marked visible; other clicks are ignored.
 */
package com.cyvotia.app183142.activity;

import android.view.View;

final class AudioPlayClickListener implements View.OnClickListener {

    final WebViewActivity activity;

    AudioPlayClickListener(final WebViewActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(final View view) {
        if (activity.audioBarVisible) {
            activity.audioPlayer.play();
        }
    }
}
