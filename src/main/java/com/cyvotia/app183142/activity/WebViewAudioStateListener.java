package com.cyvotia.app183142.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.cyvotia.app183142.R;
import com.cyvotia.app183142.link.UrlHandler;

/**
 * Handles an audio link with the player the screen bound in onCreate. It starts the entry's audio
 * unless that same audio is already playing; the bar slides down once the audio plays.
 */
final class WebViewAudioStateListener implements UrlHandler {

    final WebViewActivity activity;
    
    WebViewAudioStateListener(WebViewActivity activity) {
        this.activity = activity;
    }
    
    @Override
    public final void handle(String payload) {
        boolean isPlaying = activity.audioPlayer.isPlaying();
        String url = activity.audioPlayer.getUrl();
        boolean isAudioDifferent = false;
        
        // A null current URL counts as different audio, so nothing loaded yet always leads to
        // prepare().
        if (url == null || !(activity.entry.getPlayableAudioUrl().equals(url)))
        {
            isAudioDifferent = true;
        }
        
        // Stop other audio first so two sources never play at once. If the player is idle, there
        // is nothing to stop.
        if (isAudioDifferent && isPlaying)
        {
            activity.audioPlayer.pause();
        }
            
        // If the same URL is already playing, nothing is reset or restarted.
        if (!isPlaying || isAudioDifferent)
        {
        
            View v = activity.findViewById(R.id.audio_player);
            
            ImageView btnPlay = (ImageView)v.findViewById(R.id.audiobar_play);
            ImageView btnPause = (ImageView)v.findViewById(R.id.audiobar_pause);
            ProgressBar pgBar = (ProgressBar)v.findViewById(R.id.audiobar_spinner);
            // Show the spinner in place of play/pause and clear both seek bar progresses until the
            // new playback reports.
            pgBar.setVisibility(View.VISIBLE);
            btnPlay.setVisibility(View.GONE);
            btnPause.setVisibility(View.GONE);
            activity.seekBar.setProgress(0);
            activity.seekBar.setSecondaryProgress(0);

            activity.audioPlayer.prepare();
        }
    }
}
