/*
 * Opens StatsGameActivity from the game menu, which stays beneath it and expects no result.
 */
package com.dalnonix.findtheword;

import android.content.Intent;
import android.view.View;

class OpenStatsClickListener implements View.OnClickListener {
	final GameMenuActivity activity;
	
	OpenStatsClickListener(GameMenuActivity gameMenuActivity)
	{
		this.activity  = gameMenuActivity;
	}
	@Override
	public void onClick(View v) {
		Intent intent = new Intent(activity, StatsGameActivity.class);
		activity.startActivity(intent);
	}

}
