/*
 * Builds a tweet for the end-of-game screen and opens it. The text starts with the challenge
 * string. It adds the username when the purchase store returns a non-empty one, then the Twitter
 * handle, hashtag and Play Store strings, each separated by a single space. The result becomes the
 * text query parameter of the Twitter tweet-intent URL and is launched as an ACTION_VIEW intent.
 */
package com.dalnonix.findtheword;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

class ShareClickListener2 implements View.OnClickListener {

    final EndGameActivity activity;

    ShareClickListener2(EndGameActivity _activity) {
        activity = _activity;
    }

    @Override
    public void onClick(final View v) {

        final Intent intent = new Intent();
        intent.setType("text/plain");
        intent.setAction(Intent.ACTION_VIEW);

        // Build the share string
        final StringBuilder shareString = new StringBuilder(activity.getString(R.string.come_challenge_me_on));

        // Add in username if user is logged in
        if (!activity.purchaseStore.getUsername().equals(""))
            shareString.append(" ").append(activity.getString(R.string.my_username_is))
                    .append(" ").append(activity.purchaseStore.getUsername());

        // Append rest to shareString
        shareString.append(" ").append(activity.getString(R.string.twitter_user));
        shareString.append(" ").append(activity.getString(R.string.hashtag));
        shareString.append(" ").append(activity.getString(R.string.play_store_url));

        // Add information to the intent
        intent.setData(Uri.parse("https://twitter.com/intent/tweet")
                .buildUpon()
                .appendQueryParameter("text", shareString.toString())
                .build());

        activity.startActivity(intent);

    }

}
