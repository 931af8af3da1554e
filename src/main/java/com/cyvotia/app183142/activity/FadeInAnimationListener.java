/*
 * Makes the target view visible as soon as its animation starts, so the fade-in is seen from its
 * first frame rather than running on a hidden view. Repeat and end need no action, and the view
 * stays visible afterwards because nothing here resets it.
 */
package com.cyvotia.app183142.activity;

import android.view.View;
import android.view.animation.Animation;

final class FadeInAnimationListener implements Animation.AnimationListener {

    final VideoViewActivityNew activity;
    final View view;
    
    FadeInAnimationListener(VideoViewActivityNew activity, View view) {
        this.activity = activity;
    this.view = view;
    }
    
    @Override
    public final void onAnimationStart(Animation animation) {
        this.view.setVisibility(View.VISIBLE);
    }

    @Override
    public final void onAnimationRepeat(Animation animation) {
        // Do nothing
    }

    @Override
    public final void onAnimationEnd(Animation animation) {
        // Do nothing
    }
    
}
