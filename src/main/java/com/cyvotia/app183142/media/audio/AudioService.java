/*
 * Holds the playback state shared with AudioServiceStub: the MediaPlayer, the current and previous
 * media URLs, the single client callback and the progress thread. The stub's binder calls read and
 * write these fields directly. The service registers itself as the player's listener, so
 * preparation, buffering, seek and completion events go straight to the callback. Errors are
 * logged and, when a callback exists, passed to it as a message. A notification is shown on play
 * and resume and cancelled on pause, release and destroy.
 */
package com.cyvotia.app183142.media.audio;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;

import com.cyvotia.app183142.R;
import com.cyvotia.app183142.activity.FeedLaunchActivity;
import com.cyvotia.app183142.activity.MainActivity;
import com.cyvotia.app183142.core.StatsService;
import com.cyvotia.app183142.errors.ErrorReporter;
import com.cyvotia.app183142.media.MediaProgressThread;
import com.cyvotia.app183142.util.StringUtil;

/**
 * Prepares a media player asynchronously, provides seeking, and reports the player's state,
 * buffering and position to the registered callback.
 */
public class AudioService extends Service implements MediaPlayer.OnBufferingUpdateListener,
                                          MediaPlayer.OnCompletionListener, MediaPlayer.OnPreparedListener,
                                          MediaPlayer.OnSeekCompleteListener {
    String feedUrl;
    String mediaUrl;
    String title;
    String entryUrl;
    /**
     * URL of the track last played, or of the one being replaced by init; getMediaUrl prefers it
     * over mediaUrl whenever it is set.
     */
    String lastMediaUrl;
    MediaPlayer mediaPlayer;
    /**
     * Single client callback: registering replaces any earlier one, and while it is null events
     * are dropped.
     */
    com.cyvotia.aidl.IAudioServiceCallback callback;

    NotificationManager notificationManager;
    /**
     * A string resource id reused as the notification id, so show and cancel address the same
     * notification.
     */
    int notificationId = R.string.audio_service_started;
    MediaProgressThread progressThread;

    /**
     * Highest buffering percent, 0 to 100, reported for the current player; reset to 0 when a
     * player is prepared or released.
     */
    float bufferProgress = 0;

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        StatsService.getStatsTracker().info("MediaPlayerService onStartCommand");
        // If the process is killed while the service is started, the system recreates the service.
        return START_STICKY;
    }
    @Override
    public void onCreate() {
        notificationManager = (NotificationManager)getSystemService(NOTIFICATION_SERVICE);
    }

    @Override
    public void onDestroy() {
        StatsService.getStatsTracker().info("MediaPlayerService onDestroy");

        if (mediaPlayer != null) {
            try {
                mediaPlayer.release();
            } catch (Exception e) {
                reportError(e);
            }
        }
        cancelNotification();
    }

    /**
     * One binder for all clients, so every bind sees the same player state.
     */
    private final AudioServiceStub binder = new AudioServiceStub(this);
    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    public void onPrepared(MediaPlayer mediaPlayer) {
        if (callback != null) {
            try {
                callback.onPrepared();
            } catch (RemoteException e) {
                reportError(e);
            }
        }

    }

    public void onBufferingUpdate(MediaPlayer mediaPlayer, int percent) {
        // Only increases are forwarded: after 40, a later 30 is dropped, while 60 is sent as 0.6.
        if (callback != null && bufferProgress < percent) {
            try {
                bufferProgress = percent;
                callback.onBufferProgress((float)percent / 100F);
            } catch (RemoteException e) {
                reportError(e);
            }
        }
    }

    public void onSeekComplete(MediaPlayer mediaPlayer) {
        if (callback != null) {
            try {
                callback.onSeekComplete();
            } catch (RemoteException e) {
                reportError(e);
            }
        }
    }

    public void onCompletion(MediaPlayer mediaPlayer) {
        if (callback != null) {
            try {
                callback.onCompletion();
            } catch (RemoteException e) {
                reportError(e);
            }
        }
    }

    /**
     * A callback into a gone client throws RemoteException; that exception is only logged, so
     * reporting never throws.
     */
    final void reportError(Exception e) {
        ErrorReporter.report(e);
        if (callback != null) {
            try {
                callback.onError(e.getMessage());
            } catch (RemoteException callbackError) {
                ErrorReporter.report(callbackError);
            }
        }
    }

    final void showNotification() {
        cancelNotification();

        CharSequence text = getText(R.string.audio_service_started);

        // Set the icon, scrolling text and timestamp
        notificationManager.createNotificationChannel(new NotificationChannel("audio", text, NotificationManager.IMPORTANCE_LOW));
        // The channel is created on every call; creating a channel with an existing id does not
        // add a second one.
        Notification.Builder notification = new Notification.Builder(this, "audio").setSmallIcon(android.R.drawable.ic_media_play)
                .setTicker(text).setWhen(System.currentTimeMillis());

        // Open the entry when one is known, otherwise the main screen
        Intent feedIntent;
        if (!StringUtil.isBlank(entryUrl)) {
            feedIntent = new Intent(this, FeedLaunchActivity.class);
            Bundle bundle = new Bundle();
            bundle.putString("url", feedUrl);
            bundle.putString("entry_url", entryUrl);
            StatsService.getStatsTracker().info("Audio Service setting notification for entry [" +
                    bundle.toString() + "]");
            feedIntent.putExtras(bundle);
        } else {
            feedIntent = new Intent(this, MainActivity.class);
        }

        PendingIntent contentIntent = PendingIntent.getActivity(this, 0, feedIntent, 268500992);

        // Set the info for the views that show in the notification panel.
        notification.setContentTitle(title).setContentText(
                getText(R.string.audio_service_hint)).setContentIntent(contentIntent);

        // Send the notification; the same id is used later to cancel it.
        notificationManager.notify(notificationId, notification.build());
    }

    /**
     * Also called from onDestroy, so notificationManager must already have been set by onCreate.
     */
    final void cancelNotification() {
        // Cancel the persistent notification.
        notificationManager.cancel(notificationId);
    }
}
