/*
 * Acts as the shared holder through which VideoProgressUpdater, VideoStartRunnable and
 * BufferingMessageRunnable reach the activity, the seek bar and the buffering dialog.
 */
package com.cyvotia.app183142.activity;

import android.app.ProgressDialog;
import android.media.MediaPlayer;
import android.widget.SeekBar;

/**
 * Once the video is prepared, starts a new progress thread and stores it in activity.progressThread.
 */
final class VideoPreparedListener implements MediaPlayer.OnPreparedListener {

    final VideoViewActivityNew activity;
    final SeekBar seekBar;
    final ProgressDialog dialog;

    VideoPreparedListener(VideoViewActivityNew activity, SeekBar seekBar,
            ProgressDialog dialog) {
        this.activity = activity;
        this.seekBar = seekBar;
        this.dialog = dialog;
    }

    @Override
    public final void onPrepared(MediaPlayer mp) {
        // Stored on the activity so that VideoSeekBarListener can call pausePlayback and
        // resumePlayback on it while the user drags the bar.
        activity.progressThread = new VideoProgressUpdater(this, activity.videoView);
        activity.progressThread.start();
    }

}
