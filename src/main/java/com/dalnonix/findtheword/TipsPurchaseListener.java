/*
 * A dialog handler that spends a tip. It cancels the countdown timer, then sends a consume request
 * for the tips product with the multiplayer flag as the text "true" or "false".
 */
package com.dalnonix.findtheword;

import android.content.ContentValues;
import android.content.DialogInterface;

import com.dalnonix.findtheword.data.ApiRequests;

class TipsPurchaseListener implements DialogInterface.OnClickListener {

    final BasicGameActivity activity;

    TipsPurchaseListener(BasicGameActivity _activity) {
        activity = _activity;
    }

    @Override
    public void onClick(final DialogInterface dialog, final int which) {

        // Stop timer during purchase
        activity.timer.cancel();
        // Upload data to consume product
        final ContentValues values = new ContentValues();
        values.put("product", "tips");
        values.put("multi", String.valueOf(activity.multiMode));
        // Only if in multiplayer game add these values
        if (activity.multiMode) {
            // In multiplayer, the request also carries the round's letter, the category on the
            // current page and the game ID. Concatenating with an empty string turns the letter
            // into a String for ContentValues.
            values.put("letter", activity.game.getLetter() + "");
            values.put("cid", activity.categories.get(activity.currentPage).getCategoryId());
            values.put("lid", activity.game.getId());
        }

        ApiRequests.consumeGame(activity, activity, values);

    }
}
