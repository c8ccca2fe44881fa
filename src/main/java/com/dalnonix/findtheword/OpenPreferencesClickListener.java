/*
 * Opens PreferencesActivity for a result under request code 1, which the menu's onActivityResult
 * receives once that screen closes.
 */
package com.dalnonix.findtheword;

import android.content.Intent;
import android.view.View;

class OpenPreferencesClickListener implements View.OnClickListener {
	final GameMenuActivity activity;
	
	OpenPreferencesClickListener(GameMenuActivity gameMenuActivity)
	{
		this.activity  = gameMenuActivity;
	}
	@Override
	public void onClick(View v) {
		Intent prefsIntent = new Intent(activity, PreferencesActivity.class);
		activity.startActivityForResult(prefsIntent, 1);
	}

}
