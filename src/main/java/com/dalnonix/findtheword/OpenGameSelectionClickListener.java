/*
 * Starts GameSelectionActivity with the menu's tips and time_bonus; StartBasicGameClickListener
 * copies all extras of that intent into its own, so both values reach BasicGameActivity.
 */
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
		Intent gameSelectionIntent = new Intent(activity, GameSelectionActivity.class);
		gameSelectionIntent.putExtra("tips", activity.tips);
		gameSelectionIntent.putExtra("time_bonus", activity.timeBonus);
		activity.startActivity(gameSelectionIntent);
	}

}
