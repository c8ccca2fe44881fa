/*
 * Starts BasicGameActivity with every extra of this screen's intent plus the chosen language, then
 * finishes the selection screen.
 */
package com.dalnonix.findtheword;

import android.content.Intent;
import android.view.View;

class StartBasicGameClickListener implements View.OnClickListener {
	final GameSelectionActivity activity;
	
	StartBasicGameClickListener(GameSelectionActivity gameSelectionActivity)
	{
		this.activity = gameSelectionActivity;
	}
	@Override
	public void onClick(View v)
	{
		Intent basicIntent = new Intent(activity, BasicGameActivity.class);
		basicIntent.putExtras(activity.getIntent().getExtras());
		// Put after the copy, so it replaces any language_id that arrived with the extras.
		basicIntent.putExtra("language_id", activity.selectedLanguageId);
		activity.startActivity(basicIntent);
		activity.finish();
	}

}
