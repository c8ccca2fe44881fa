/*
 * Animation callback for the end-game screen that acts only when the animation ends; start and
 * repeat are empty. The ad check reads the activity's purchase store at that moment, so a purchase
 * made while the animation ran already counts.
 */
package com.dalnonix.findtheword;

import android.view.animation.Animation;

import com.chartboost.sdk.Chartboost;

class InterstitialAnimationListener implements Animation.AnimationListener {

    final EndGameActivity activity;

    InterstitialAnimationListener(EndGameActivity _activity) {
        activity = _activity;
    }

    @Override
    public void onAnimationStart(Animation animation) {

    }

    /**
     * Once the share row has faded in, shows an interstitial to users neither premium nor no-ads.
     */
    @Override
    public void onAnimationEnd(Animation animation) {
        if (!activity.purchaseStore.isPremium() && !activity.purchaseStore.hasNoAds()) {
            Chartboost.showInterstitial("Default");
        }
    }

    @Override
    public void onAnimationRepeat(Animation animation) {

    }

}
