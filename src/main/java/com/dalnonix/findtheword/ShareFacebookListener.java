/*
 * Facebook button handler for the end-game screen. It opens the public sharer page in whichever
 * app handles the view intent, with the store URL added as the u query parameter, which the URI
 * builder encodes.
 */
package com.dalnonix.findtheword;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

class ShareFacebookListener implements View.OnClickListener {

    final EndGameActivity activity;

    ShareFacebookListener(EndGameActivity _activity) {
        activity = _activity;
    }

    /**
     * Opens the Facebook share page for the store link.
     */
    @Override
    public void onClick(final View v) {
        final Intent intent = new Intent(Intent.ACTION_VIEW,
                Uri.parse("https://www.facebook.com/sharer/sharer.php")
                        .buildUpon()
                        .appendQueryParameter("u", activity.getString(R.string.play_store_url))
                        .build());
        activity.startActivity(intent);
    }

}
