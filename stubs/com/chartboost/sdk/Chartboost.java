/* Stand-in for the Chartboost SDK, which can't be had here: it shows no ad, so it holds no back press; a rewarded video completes at once. */
package com.chartboost.sdk;

import android.app.Activity;

public final class Chartboost {

    private static ChartboostDelegate delegate;

    private Chartboost() {
    }

    /**
     * Does nothing here, where Chartboost starts its session with the app id and signature.
     */
    public static void startWithAppId(Activity activity, String appId, String appSignature) {
    }

    public static void setDelegate(ChartboostDelegate chartboostDelegate) {
        delegate = chartboostDelegate;
    }

    public static void onCreate(Activity activity) {
    }

    public static void onStart(Activity activity) {
    }

    public static void onResume(Activity activity) {
    }

    public static void onPause(Activity activity) {
    }

    public static void onStop(Activity activity) {
    }

    public static void onDestroy(Activity activity) {
    }

    /** No ad is ever open to close, so the back press is the activity's. */
    public static boolean onBackPressed() {
        return false;
    }

    public static void showInterstitial(String location) {
    }

    public static void showRewardedVideo(String location) {
        if (delegate != null) {
            delegate.didCompleteRewardedVideo(location, 1);
        }
    }
}
