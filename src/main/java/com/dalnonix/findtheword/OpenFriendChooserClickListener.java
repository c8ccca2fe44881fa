/*
 * Opens FriendChooserActivity with the chosen language_id and finishes MultiModeActivity, so going
 * back does not return to it.
 */
package com.dalnonix.findtheword;

import android.content.Intent;
import android.view.View;

class OpenFriendChooserClickListener implements View.OnClickListener {
	final MultiModeActivity activity;
	
	OpenFriendChooserClickListener(MultiModeActivity multiModeActivity)
	{
		this.activity = multiModeActivity;
	}
	
	@Override
	public void onClick(View v) {
		 Intent friendChooserIntent = new Intent(activity, FriendChooserActivity.class);
		 friendChooserIntent.putExtra("language_id", activity.languageId);
		 activity.startActivity(friendChooserIntent);
		 activity.finish();

	}

}
