/* Stand-in for the Chartboost SDK, which can't be had here: an interstitial "opens" until the next back press, a rewarded video completes at once. */
package com.chartboost.sdk;

import android.app.Activity;

public final class Chartboost {

    private static ChartboostDelegate delegate;
    private static boolean adOpen;

    private Chartboost() {
    }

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

    /** An open ad closes with its activity. */
    public static void onDestroy(Activity activity) {
        adOpen = false;
    }

    /** Closes an open ad and answers true; false while no ad is open. */
    public static boolean onBackPressed() {
        if (adOpen) {
            adOpen = false;
            return true;
        }
        return false;
    }

    public static void showInterstitial(String location) {
        adOpen = true;
    }

    public static void showRewardedVideo(String location) {
        if (delegate != null) {
            delegate.didCompleteRewardedVideo(location, 1);
        }
    }
}
