/*
 * Dialog button handler for the rating prompt. The ask-for-review flag is cleared before the store
 * page opens, so the prompt stays off even if starting the view intent fails.
 */
package com.dalnonix.findtheword;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

/**
 * Opens the app's store page to rate it; the prompt is not shown again.
 */
class RateDialogListener implements DialogInterface.OnClickListener {
	final GameMenuActivity activity;
	
	RateDialogListener(GameMenuActivity gameMenuActivity)
	{
		this.activity  = gameMenuActivity;
	}
	@Override
	public void onClick(DialogInterface dialog, int which) {
		activity.prefs.setAskForReview(false);
		activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(activity.getString(R.string.play_store_url))));
	}

}
