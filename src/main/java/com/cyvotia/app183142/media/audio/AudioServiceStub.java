/*
 * Binder implementation that carries out client calls directly on AudioService's fields. prepare
 * replaces any existing player with a new one for mediaUrl and prepares it asynchronously. play
 * starts the player, shows the notification, tells the callback and starts progress polling. When
 * seekTo, play, getDuration or isPlaying hit a failure, prepare is called to rebuild the player.
 * release stops the player, its progress thread and the notification together.
 */
package com.cyvotia.app183142.media.audio;

import android.media.MediaPlayer;
import android.net.Uri;
import android.os.RemoteException;

import com.cyvotia.aidl.AudioServiceBinder;
import com.cyvotia.aidl.IAudioServiceCallback;
import com.cyvotia.app183142.core.StatsService;
import com.cyvotia.app183142.util.StringUtil;

final class AudioServiceStub extends AudioServiceBinder {

    final AudioService service;

    AudioServiceStub(AudioService audioService) {
        this.service = audioService;
    }

    @Override
    public final void init(String feedUrl, String mediaUrl, String title, String entryUrl) {
        try {
            StatsService.getStatsTracker().info("MediaPlayerService init for " + entryUrl);
            // Switching tracks keeps the old URL. While A plays, init(B) leaves lastMediaUrl at A
            // and mediaUrl at B, so getMediaUrl still answers A until play sets lastMediaUrl to B.
            if (!StringUtil.isBlank(service.mediaUrl)) {
                service.lastMediaUrl = service.mediaUrl;
            }

            service.mediaUrl = mediaUrl;
            service.feedUrl = feedUrl;
            service.entryUrl = entryUrl;
            service.title = title;
            } catch (Exception e) {
                service.reportError(e);
        }
    }

    @Override
    public final String getMediaUrl() {
        if (!StringUtil.isBlank(service.lastMediaUrl)) {
            return service.lastMediaUrl;
        } else {
            return service.mediaUrl;
        }
    }

    @Override
    public final void seekTo(int position) {
        try {
            if (service.mediaPlayer != null) {
                service.mediaPlayer.seekTo(position);
            }
        } catch (Exception e) {
            // A failed seek rebuilds the player from mediaUrl, so the track is prepared again from
            // the start.
            prepare();
            service.reportError(e);
        }
    }

    @Override
    public final int getDuration() {
        if (service.mediaPlayer != null) {
            try {
                return service.mediaPlayer.getDuration();
            } catch (IllegalStateException e) {
                // Returns 0 while the rebuilt player prepares in the background.
                prepare();
            }
        }
        return 0;
    }

    @Override
    public final float getBufferProgress() {
        return service.bufferProgress;
    }

    @Override
    public final boolean isPlaying() {
        try {
            return service.mediaPlayer != null && service.mediaPlayer.isPlaying();
        } catch (IllegalStateException e) {
            prepare();
        }
        return false;
    }

    @Override
    public final void prepare() {
        try {
            if (service.mediaPlayer != null) {
                // Releasing first also stops the old progress thread, cancels the notification and
                // sends onRelease to the callback.
                release();
            }
            service.bufferProgress = 0;
            service.mediaPlayer = new MediaPlayer();
            service.mediaPlayer.setOnPreparedListener(service);
            service.mediaPlayer.setOnBufferingUpdateListener(service);
            service.mediaPlayer.setOnSeekCompleteListener(service);
            service.mediaPlayer.setOnCompletionListener(service);
            // The service acts as the Context used to open the URI.
            service.mediaPlayer.setDataSource(service, Uri.parse(service.mediaUrl));
            // Returns at once; readiness is signalled later through the service's onPrepared.
            service.mediaPlayer.prepareAsync();
        } catch (Exception e) {
            service.reportError(e);
        }
    }

    @Override
    public final void startProgressTracking() {
        startProgressThread();
    }

    @Override
    public final void stopProgressTracking() {
        if (service.progressThread != null) {
            service.progressThread.requestStop();
            service.progressThread = null;
        }
    }

    @Override
    public final void play() {
        try {
            if (service.mediaPlayer != null) {
                service.mediaPlayer.start();
                service.showNotification();

                if (service.callback != null) {
                    service.callback.onPlay();
                }

                // From here on, getMediaUrl reports the track now playing.
                service.lastMediaUrl = service.mediaUrl;
                startProgressThread();
            }
        } catch (Exception e) {
            service.reportError(e);
            prepare();
        }
    }

    private void startProgressThread() {
        // Prevents a second poller: a thread is made only when none exists or the previous one has
        // stopped, as after a release. With no player, nothing starts.
        if (service.progressThread == null || service.progressThread.isRunning() == false) {
            if (service.mediaPlayer != null) {
                service.progressThread = new AudioProgressThread( this, service.mediaPlayer );
                service.progressThread.start();
            }
        }
    }

    @Override
    public final void pause() {
        try {
            if (service.mediaPlayer != null) {
                service.mediaPlayer.pause();
                service.cancelNotification();

                if (service.callback != null) {
                    service.callback.onPause();
                }
            }
        } catch (Exception e) {
            service.reportError(e);
        }
    }

    /**
     * Unlike play, nothing is caught here and progress polling is not restarted.
     */
    @Override
    public final void resume() throws RemoteException {
        if (service.mediaPlayer != null) {
            service.mediaPlayer.start();
            service.showNotification();

            if (service.callback != null) {
                service.callback.onResume();
            }
        }
    }

    @Override
    public final void release() {
        try {
            if (service.mediaPlayer != null) {
                service.mediaPlayer.release();
                // A released player is not used again; prepare builds the next one.
                service.mediaPlayer = null;
                service.cancelNotification();

                if (service.callback != null) {
                    service.callback.onRelease();
                }

                // Stopping the poller together with the player keeps it from polling a released
                // MediaPlayer.
                if (service.progressThread != null) {
                    service.progressThread.requestStop();
                    service.progressThread = null;
                }
            }

            // Reset even when there is no player, so the next buffering report starts from zero.
            service.bufferProgress = 0;
        } catch (Exception e) {
            service.reportError(e);
        }
    }

    @Override
    public final void registerCallback(IAudioServiceCallback playbackCallback) {
        service.callback = playbackCallback;
    }

    /**
     * Removes the registered callback from the service
     */
    @Override
    public final void unregisterCallback() {
        service.callback = null;
    }
}
