/*
 * Lets the user scrub through the mini player. Touching the bar sets the activity's seeking flag
 * so that progress callbacks stop moving it; releasing it seeks the player and clears the flag.
 */
package com.cyvotia.app183142.activity;

import android.widget.SeekBar;

import com.cyvotia.app183142.core.StatsService;

final class AudioSeekBarListener implements SeekBar.OnSeekBarChangeListener {

    final WebViewActivity activity;

    AudioSeekBarListener(final WebViewActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onStopTrackingTouch(final SeekBar seekBar) {
        if (activity.audioBarVisible) {
            StatsService.getStatsTracker().debug("Seek bar is at " + seekBar.getProgress());
            float percent = ((float) seekBar.getProgress() / (float) seekBar.getMax());
            // A seek past the buffered part is clamped to the buffer edge. With max 1000 and the
            // thumb at 600 the fraction is 60%; with 45% buffered, the seek goes to 0.45 of the
            // duration.
            if ((int) (percent * 100) > activity.audioPlayer.getBufferProgress()) {
                percent = activity.audioPlayer.getBufferProgress() / 100f;
            }
            final int progress = (int) (percent * activity.audioPlayer.getDuration());
            StatsService.getStatsTracker().debug("MediaPlayer seeking to " + progress);
            activity.audioPlayer.seekTo(progress);
            activity.seeking = false;
        }
    }

    @Override
    public final void onProgressChanged(final SeekBar seekBar, final int progress, final boolean fromUser) {
    }

    @Override
    public final void onStartTrackingTouch(final SeekBar seekBar) {
        if (activity.audioBarVisible) {
            activity.seeking = true;
        }
    }
}
