package com.cyvotia.app183142.activity;

import android.view.View;
import android.view.animation.Animation;

/**
 * Hides a video control group once its fade-out has run; FadeInAnimationListener shows it again.
 */
final class ControlsFadeOutListener implements Animation.AnimationListener {

    final VideoViewActivityNew activity;
    final View view;

    ControlsFadeOutListener(VideoViewActivityNew activity, View view) {
        this.activity = activity;
        this.view = view;
    }

    @Override
    public final void onAnimationStart(Animation animation) {
        // Do nothing
    }

    @Override
    public final void onAnimationRepeat(Animation animation) {
        // Do nothing
    }

    @Override
    public final void onAnimationEnd(Animation animation) {
        this.view.setVisibility(View.GONE);
    }

}
