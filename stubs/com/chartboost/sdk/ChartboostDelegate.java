/* Stand-in for the Chartboost SDK's ChartboostDelegate, which can't be had here: the callback the app overrides. */
package com.chartboost.sdk;

public class ChartboostDelegate {

    public void didCompleteRewardedVideo(String location, int reward) {
    }
}
