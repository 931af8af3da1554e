/*
 * Plays the video at the intent's "url" extra full screen in landscape. onCreate wires the
 * VideoView, play and back buttons, seek bar and touch handling to separate listener classes, and
 * shows a cancelable loading dialog that the error and prepared listeners receive. showControls
 * and hideControls fade the controls in and out, guarded by controlsVisible, and a daemon Timer
 * hides them after hideDelay. onDestroy releases the progress thread, the playback, the audio
 * service binding and the timer.
 */
package com.cyvotia.app183142.activity;

import android.app.ProgressDialog;
import android.content.pm.ActivityInfo;
import android.graphics.PixelFormat;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.SeekBar;
import android.widget.VideoView;

import com.cyvotia.app183142.R;
import com.cyvotia.app183142.SystemManager;
import com.cyvotia.app183142.media.audio.AudioPlayer;
import com.cyvotia.app183142.media.video.VideoProgressThread;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.Timer;

public class VideoViewActivityNew extends BaseActivity {

    VideoView videoView;
    VideoProgressThread progressThread;

    private ControlHideTimerTask hideTask;

    AudioPlayer audioPlayer;

    /**
     * Formats numbers with no fraction digits, so 42.7 becomes "43".
     */
    final NumberFormat percentFormat = new DecimalFormat("#0");

    // ui settings
    boolean controlsVisible = true;
    /**
     * Runs on a daemon thread, so a pending hide never keeps the process alive. Once onDestroy
     * cancels the timer, any further schedule call throws IllegalStateException.
     */
    private final Timer hideTimer = new Timer(true);
    /**
     * Given in milliseconds, as Timer.schedule expects, so the controls hide 5 seconds after the
     * last scheduleHide.
     */
    private final int hideDelay = 5000;

    boolean playbackActive = false;

    float bufferPercent = 0f;

    ImageButton playButton = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setVolumeControlStream(AudioManager.STREAM_MUSIC);

        setContentView(R.layout.videoview);

        audioPlayer = new AudioPlayer();
        // Unlike the web view's player, this one is started with no feed, title, entry or audio
        // URL, only a state listener.
        audioPlayer.start(this, null, null, null, null, new AudioStateListener(this));

        bufferPercent = SystemManager.getInstance().getConfigModule().getConfigProvider()
                .getFloat("video.buffer.percent");

        // keep the screen in landscape
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().setFormat(PixelFormat.TRANSPARENT);

        final SeekBar seekBar = (SeekBar) findViewById(R.id.video_progress);

        playButton = (ImageButton) findViewById(R.id.btn_video_play);

        Button closeButton = (Button) findViewById(R.id.btn_video_back);

        // The launching intent must carry extras with a "url" string; without extras this line
        // throws.
        final Uri videoUri = Uri.parse(this.getIntent().getExtras().getString("url"));

        // show progress dialog
        final ProgressDialog videoLoadBusyDialog = ProgressDialog.show(this, "", "Loading...", true, true);
        videoLoadBusyDialog.setOnCancelListener(new CancelFinishListener(this));

        videoView = (VideoView) findViewById(R.id.video_surface);

        videoView.setKeepScreenOn(true);
        videoView.setOnErrorListener(new VideoErrorListener(this, videoLoadBusyDialog));
        playButton.setOnClickListener(new PlayPauseClickListener(this));
        closeButton.setOnClickListener(new BackClickListener(this));
        videoView.setOnPreparedListener(new VideoPreparedListener(this, seekBar, videoLoadBusyDialog));
        videoView.setOnCompletionListener(new VideoCompletionListener(this));
        videoView.setOnTouchListener(new VideoTouchListener(this));
        // Set last, so the error, prepared and completion listeners are already in place when the
        // VideoView starts preparing the URI.
        videoView.setVideoURI(videoUri);

        seekBar.setOnSeekBarChangeListener(new VideoSeekBarListener(this));
    }

    @Override
    protected void onDestroy() {
        // progressThread is never assigned in this class, so it may still be null here.
        if (progressThread != null) {
            progressThread.requestStop();
        }

        if (videoView != null) {
            videoView.stopPlayback();
        }

        if (audioPlayer != null) {
            audioPlayer.unbindFromService();
        }

        playbackActive = false;
        // Drops any pending hide task and ends the timer thread; the timer cannot be reused after
        // this.
        hideTimer.cancel();
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        if (videoView != null) {
            // Playback pauses and the button shows the play icon. onResume does not restart
            // playback, so the user resumes it with the play button.
            videoView.pause();
            playButton.setImageResource(R.drawable.play_icon);
        }

        super.onPause();
    }

    @Override
    protected void onResume() {
        // Each return to the foreground shows the controls and restarts the hide countdown.
        showControls();
        scheduleHide();
        super.onResume();
    }

    final void cancelHideTask() {
        if (hideTask != null) {
            hideTask.cancel();
        }
    }

    /**
     * Replaces any pending hide with a fresh task, because a TimerTask cannot be scheduled twice;
     * the countdown restarts from hideDelay.
     */
    final void scheduleHide() {
        cancelHideTask();

        hideTask = new ControlHideTimerTask(this);
        hideTimer.schedule(hideTask, hideDelay);
    }

    final void showControls() {
        if (!controlsVisible) {
            // Video controls.
            final View controlView = findViewById(R.id.video_controls);
            final View dimmerView = findViewById(R.id.video_navigation);

            fadeIn(controlView);
            fadeIn(dimmerView);

            controlsVisible = true;
        }

    }

    final void hideControls() {
        if (controlsVisible) {
            final View controlView = findViewById(R.id.video_controls);
            final View dimmerView = findViewById(R.id.video_navigation);

            fadeOut(controlView);
            fadeOut(dimmerView);

            controlsVisible = false;
        }
    }

    private final void fadeIn(final View view) {
        // The view is raised above its siblings first so the faded-in control is drawn on top;
        // setFillAfter keeps its final opacity.
        view.getParent().bringChildToFront(view);
        Animation fadeIn = AnimationUtils.loadAnimation(VideoViewActivityNew.this, android.R.anim.fade_in);
        fadeIn.reset();
        fadeIn.setAnimationListener(new FadeInAnimationListener(this, view));
        fadeIn.setFillAfter(true);
        view.startAnimation(fadeIn);
    }

    final void fadeOut(View v) {
        final Animation fadeOut = AnimationUtils.loadAnimation(VideoViewActivityNew.this, android.R.anim.fade_out);
        fadeOut.reset();
        fadeOut.setAnimationListener(new ControlsFadeOutListener(this, v));
        fadeOut.setFillAfter(true);
        v.startAnimation(fadeOut);
    }
}
