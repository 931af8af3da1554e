package com.cyvotia.app183142.media;

import android.media.MediaPlayer;

import com.cyvotia.app183142.core.StatsService;
import com.cyvotia.app183142.errors.ErrorReporter;

/**
 *  Reports the playback progress of a MediaPlayer to the implementers of the abstract onProgress
 *  method.
 */
public abstract class MediaProgressThread extends Thread {
    /**
     * Flags are read by the polling thread and set from others without synchronization outside the
     * wait block. running is true from construction, so a stop requested before run begins is
     * kept.
     */
    private boolean running = true;
    private long pollInterval = 500;
    private int lastPosition = -1;
    private boolean paused = false;
    private MediaPlayer player;
    private int duration;

    public MediaProgressThread(MediaPlayer player) {
        this.player = player;
        // Duration is read once here; progress is position over this value, e.g. 30000 of 120000
        // ms gives 0.25.
        this.duration = player.getDuration();
        // Daemon, so this thread alone does not keep the VM running.
        setDaemon(true);
    }

    @Override
    public void run() {
        while (running) {
            try {
                if (player.isPlaying()) {
                    int position = player.getCurrentPosition();
                    // Only report when the position moved, so a stalled or paused player sends no
                    // repeated callbacks.
                    if (lastPosition != position) {
                        StatsService.getStatsTracker().debug("MediaPlayer current position is " + position);
                        onProgress((float)position / (float)duration);
                        lastPosition = position;
                    }
                }
            } catch (IllegalStateException e) {
                //likely this thread is left hanging around after the
                //MediaPlayer is released, so stop polling
                ErrorReporter.report(e);
                running = false;
            } catch (Exception e) {
                // Any other failure is reported, but polling continues.
                ErrorReporter.report(e);
            }

            synchronized (this) {
                try {
                    // Re-checked under the lock so a stop requested since the loop test does not
                    // lead to another wait.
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

    /**
     * Synchronized because notifyAll needs this monitor; it wakes a waiting run loop so it exits
     * at once.
     */
    public synchronized final void requestStop() {
        running = false;
        notifyAll();
    }

    public final boolean isRunning() {
        return running;
    }

}
