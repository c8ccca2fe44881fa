/*
 * Starts MultiModeActivity with only the chosen language_id, none of this screen's own extras, and
 * finishes the selection screen so going back does not return to it.
 */
package com.dalnonix.findtheword;

import android.content.Intent;
import android.view.View;

class StartMultiModeClickListener implements View.OnClickListener {
	final GameSelectionActivity activity;
	
	StartMultiModeClickListener(GameSelectionActivity gameSelectionActivity)
	{
		this.activity  = gameSelectionActivity;
	}
	@Override
	public void onClick(View v)
	{
		Intent multiIntent = new Intent(activity, MultiModeActivity.class);
		multiIntent.putExtra("language_id", activity.selectedLanguageId);
		activity.startActivity(multiIntent);
		activity.finish();
	}

}
