package com.cyvotia.app183142.activity;

import android.view.View;
import android.view.animation.Animation;

/**
 * Hides the audio bar once its slide-up animation has run.
 */
final class AudioBarSlideUpListener implements Animation.AnimationListener {

    final WebViewActivity activity;
    final View view;

    AudioBarSlideUpListener(WebViewActivity activity, View view) {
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
        // Gone, as the layout starts it, so the next slide-down shows it again.
        this.view.setVisibility(View.GONE);
    }

}
