/*
 * Dialog button handler for the update prompt. It opens the store URL string with a view intent,
 * ignoring the dialog and button index, so every button it is set on does this.
 */
package com.dalnonix.findtheword;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

/**
 * Opens the app's store page to update it.
 */
class UpdateClickListener implements DialogInterface.OnClickListener {
	final GameMenuActivity activity;
	
	UpdateClickListener(GameMenuActivity gameMenuActivity)
	{
		this.activity  = gameMenuActivity;
	}
	@Override
	public void onClick(DialogInterface dialog, int which) {
		activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(activity.getString(R.string.play_store_url))));
	}

}
