/*
 * Dialog button handler that only clears the ask-for-review preference, turning off the menu's
 * rating prompt, and leaves the dialog to close itself.
 */
package com.dalnonix.findtheword;

import android.content.DialogInterface;

/**
 * Declines the rating prompt for good.
 */
class DismissDialogListener implements DialogInterface.OnClickListener {
	final GameMenuActivity activity;
	
	DismissDialogListener(GameMenuActivity gameMenuActivity)
	{
		this.activity  = gameMenuActivity;
	}
	@Override
	public void onClick(DialogInterface dialog, int which) {
		activity.prefs.setAskForReview(false);
	}

}
