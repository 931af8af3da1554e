/*
 * Client handle to AudioService. start stores the playback details, starts the service and binds
 * to it. Once AudioServiceConnection delivers the binder, serviceStub is set, the relay callback
 * is registered and initService is called. Control calls go straight to serviceStub, and service
 * events come back through PlaybackCallbackRelay to the listener. serviceStub is null before the
 * connection and after a disconnect, so the query methods return defaults then. Every remote
 * failure is reported rather than thrown.
 */
package com.cyvotia.app183142.media.audio;

import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.RemoteException;

import com.cyvotia.aidl.IAudioService;
import com.cyvotia.app183142.errors.ErrorReporter;

public final class AudioPlayer {

    private Context context;
    private String feedUrl;
    private String mediaUrl;
    private String title;
    private String originalUrl;
    private String entryUrl;

    private Intent serviceIntent = null;
    /**
     * Null until connected and again after a disconnect; methods without a null check then fail
     * into their catch block.
     */
    IAudioService serviceStub = null;
    private boolean bound = false;
    AudioPlaybackListener listener = null;
    /**
     * Largest buffer fraction, 0 to 1, recorded by the relay; nothing in this class resets it.
     */
    float bufferedProgress = 0;

    /**
     * True from a successful bind in start until releasePlayer runs, so release reaches the
     * service once per start.
     */
    private boolean connected = false;

    /**
     * During a track change the service reports the previous URL until play is called; when
     * unbound or when the call fails, this falls back to the URL given to start.
     */
    public final String getUrl() {
        if (serviceStub != null) {
            try {
                return serviceStub.getMediaUrl();
            } catch (RemoteException e) {
                ErrorReporter.report(e);
            }
        }
        return originalUrl;
    }

    public final void start(Context context, String feedUrl, String feedTitle, String entryUrl,
                            String mediaUrl, AudioPlaybackListener playerListener) {
        this.context = context;
        listener = playerListener;
        this.mediaUrl = mediaUrl;
        this.feedUrl = feedUrl;
        this.title = feedTitle;
        this.originalUrl = mediaUrl;
        this.entryUrl = entryUrl;

        // Starting the service before binding keeps it alive after unbindFromService, so playback
        // can continue without a bound player.
        serviceIntent = new Intent(context, AudioService.class);
        context.startService(serviceIntent);
        this.context = context;

        // Binding completes asynchronously; serviceStub is only set later, by the connection
        // callback.
        if (!bindToService()) {
            if (playerListener != null) {
                playerListener.onError("Failed to bind to audio service");
            }
        } else {
            connected = true;
        }
    }

    public final float getBufferProgress() {
        try {
            if (serviceStub != null) {
                return serviceStub.getBufferProgress();
            }
        } catch (Exception e) {
            ErrorReporter.report(e);
        }
        return 0;
    }

    public final int getDuration() {
        try {
            if (serviceStub != null) {
                return serviceStub.getDuration();
            }
        } catch (Exception e) {
            ErrorReporter.report(e);
        }
        return 0;
    }

    public final boolean isPlaying() {
        try {
            return (serviceStub != null && serviceStub.isPlaying());
        } catch (Exception e) {
            ErrorReporter.report(e);
        }
        return false;
    }

    public final void startProgressTracking() {
        try {
            if (serviceStub != null) {
                serviceStub.startProgressTracking();
            }
        } catch (Exception e) {
            ErrorReporter.report(e);
        }
    }

    public final void stopProgressTracking() {
        try {
            if (serviceStub != null) {
                serviceStub.stopProgressTracking();
            }
        } catch (Exception e) {
            ErrorReporter.report(e);
        }
    }

    public final void prepare() {
        try {
            serviceStub.prepare();
        } catch (Exception e) {
            ErrorReporter.report(e);
            // Unlike the other control calls, a failed prepare is also passed to the listener.
            if (listener != null) {
                listener.onError(e.getMessage());
            }
        }
    }

    public final void play() {
        try {
            serviceStub.play();
        } catch (Exception e) {
            ErrorReporter.report(e);
        }
    }

    public final void releasePlayer() {
        if (connected) {
            try {
                serviceStub.release();
            } catch (Exception e) {
                ErrorReporter.report(e);
            }

            connected = false;
        }
    }

    public final void stop() {
        // Only an idle player releases the media and stops the service; while playing, the service
        // keeps running once this side unbinds.
        if (!isPlaying()) {
            releasePlayer();

            context.stopService(serviceIntent);
        }
        unbindFromService();
    }

    public final void pause() {
        try {
            serviceStub.pause();
        } catch (Exception e) {
            ErrorReporter.report(e);
        }
    }

    public final void seekTo(int msec) {
        try {
            serviceStub.seekTo(msec);
        } catch (Exception e) {
            ErrorReporter.report(e);
        }
    }

    final void initService() {
        try {
            serviceStub.init(feedUrl, mediaUrl, title, entryUrl);
        } catch (Exception e) {
            ErrorReporter.report(e);
        }
    }

    public final boolean bindToService() {
        bound = context.bindService(serviceIntent, connection, Context.BIND_AUTO_CREATE);
        return bound;
    }

    public final void unbindFromService() {
        if (bound) {
            if (serviceStub != null) {
                try {
                    // Unregistering first stops the service from calling this player's relay after
                    // the unbind.
                    serviceStub.unregisterCallback();
                } catch (Exception e) {
                    ErrorReporter.report(e);
                }
            }
            // Must be the same connection object that bindService received.
            context.unbindService(connection);
            bound = false;
        }
    }

    private ServiceConnection connection = new AudioServiceConnection(this);

    final com.cyvotia.aidl.AudioServiceCallbackBinder callback = new PlaybackCallbackRelay(this);
}
