package com.dalnonix.findtheword;

import android.content.Intent;
import android.view.View;

class OpenGameSelectionClickListener implements View.OnClickListener {
	final GameMenuActivity activity;
	
	OpenGameSelectionClickListener(GameMenuActivity gameMenuActivity)
	{
		this.activity  = gameMenuActivity;
	}
	@Override
	public void onClick(View v)
	{
		// The current tips and timeBonus go with the intent so game selection can hand them to the
		// game it starts.
		Intent gameMenuIntent = new Intent(activity, GameSelectionActivity.class);
		gameMenuIntent.putExtra("tips", activity.tips);
		gameMenuIntent.putExtra("time_bonus", activity.timeBonus);
		activity.startActivity(gameMenuIntent);
	}

}
