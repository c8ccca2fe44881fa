/*
 * Lights up the dot the cursor was sliding to once the slide animation ends, so the dot turns
 * active as the cursor arrives.
 */
package com.dalnonix.findtheword.view;

import android.view.animation.Animation;
import android.widget.ImageView;

class DotsAnimationListener implements Animation.AnimationListener {
    final DotsView dotsView;
    private final ImageView imageView;

    DotsAnimationListener(DotsView dotsView, ImageView imageView) {
        this.dotsView = dotsView;
        this.imageView = imageView;
    }

    @Override
    public void onAnimationStart(Animation animation) {

    }

    @Override
    public void onAnimationEnd(Animation animation) {
        imageView.setImageDrawable(this.dotsView.activePointDrawable);
    }

    @Override
    public void onAnimationRepeat(Animation animation) {

    }
}
