/*
 * A dialog handler that spends a time bonus. It first cancels the activity's countdown timer, then
 * asks the server to consume a time_bonus product. String.valueOf turns the multiplayer flag into
 * the text "true" or "false" for the request.
 */
package com.dalnonix.findtheword;

import android.content.ContentValues;
import android.content.DialogInterface;

import com.dalnonix.findtheword.data.ApiRequests;

class TimeBonusPurchaseListener implements DialogInterface.OnClickListener {

    final BasicGameActivity activity;

    TimeBonusPurchaseListener(BasicGameActivity _activity) {
        activity = _activity;
    }

    @Override
    public void onClick(final DialogInterface dialog, final int which) {

        // Stop timer
        activity.timer.cancel();
        // Upload data to consume product
        final ContentValues values = new ContentValues();
        values.put("product", "time_bonus");
        values.put("multi", String.valueOf(activity.multiMode));
        ApiRequests.consumeGame(activity, activity, values);

    }

}
