/*
 * Share button handler for the end-game screen. The text is the challenge string, one space, then
 * the store URL. Wrapping the send intent in a chooser makes the user pick the target app each
 * time.
 */
package com.dalnonix.findtheword;

import android.content.Intent;
import android.view.View;

class ShareClickListener implements View.OnClickListener {

    final EndGameActivity activity;

    ShareClickListener(EndGameActivity _activity) {
        activity = _activity;
    }

    /**
     * Shares the challenge text and store link through any app the user picks.
     */
    @Override
    public void onClick(final View v) {
        final Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_TEXT, activity.getString(R.string.come_challenge_me_on)
                + " " + activity.getString(R.string.play_store_url));
        activity.startActivity(Intent.createChooser(intent, activity.getString(R.string.share_via)));
    }

}
