/*
 * Polls a VideoView on a daemon thread. It calls onProgress with the position as a fraction of the
 * duration read at construction whenever the position changes during playback. It calls
 * onBufferProgress whenever the buffer percentage changes, playing or not. Between polls it waits
 * 500 ms, or indefinitely while paused until resumePlayback or requestStop wakes it.
 */
package com.cyvotia.app183142.media.video;

import android.widget.VideoView;

public abstract class VideoProgressThread extends Thread {
    // True from construction, so a stop requested before run begins is kept.
    private boolean running = true;
    private long pollInterval = 500;
    private int lastPosition = -1;
    private int lastBufferPercent = -1;
    private boolean paused = false;
    private VideoView videoView;
    private int duration;

    public VideoProgressThread(VideoView videoView) {
        this.videoView = videoView;
        this.duration = videoView.getDuration();
        setDaemon(true);
    }

    @Override
    public void run() {
        while (running) {
            if (videoView.isPlaying()) {
                int position = videoView.getCurrentPosition();
                if (lastPosition != position) {
                    // At 30000 of 120000 ms this passes 0.25; with a duration of 0, the float
                    // division gives NaN or infinity instead of throwing.
                    onProgress((float)position / (float)duration);
                    lastPosition = position;
                }
            }

            int bufferPercent = videoView.getBufferPercentage();
            if (lastBufferPercent != bufferPercent) {
                // Passes the raw percentage, 0 to 100, not a fraction.
                onBufferProgress(bufferPercent);
                lastBufferPercent = bufferPercent;
            }

            synchronized (this) {
                try {
                    if (running) {
                        if (paused) {
                            wait();
                        } else {
                            wait(pollInterval);
                        }
                    }
                } catch (InterruptedException e) {
                }
            }
        }
    }

    public abstract void onProgress(float progress);

    public abstract void onBufferProgress(float progress);

    public final void pausePlayback() {
        // Not synchronized and does not notify, so it takes effect at the next wait, after the
        // current poll.
        paused = true;
    }

    public synchronized final void resumePlayback() {
        paused = false;
        notifyAll();
    }

    public synchronized final void requestStop() {
        running = false;
        notifyAll();
    }

}
