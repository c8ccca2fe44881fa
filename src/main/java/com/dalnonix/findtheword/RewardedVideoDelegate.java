/*
 * A Chartboost callback for BillingActivity. When a rewarded video completes, it sends a bonus
 * claim through ApiRequests with an empty set of values, passing the activity in both activity
 * arguments. It then lets the base delegate run its own handling.
 */
package com.dalnonix.findtheword;

import android.content.ContentValues;

import com.chartboost.sdk.ChartboostDelegate;
import com.dalnonix.findtheword.data.ApiRequests;

class RewardedVideoDelegate extends ChartboostDelegate {

    final BillingActivity activity;

    RewardedVideoDelegate(BillingActivity _activity) {
        super();
        activity = _activity;
    }

    @Override
    public void didCompleteRewardedVideo(final String location, final int reward) {

        // Upload code claiming reward
        final ContentValues values = new ContentValues();
        ApiRequests.claimBonus(activity, activity, values);

        super.didCompleteRewardedVideo(location, reward);

    }

}
