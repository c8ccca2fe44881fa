/*
 * Stores the language id for the chosen spinner row in selectedLanguageId, which both start-game
 * listeners put into their intents.
 */
package com.dalnonix.findtheword;

import android.view.View;
import android.widget.AdapterView;

class LanguageSelectedListener implements AdapterView.OnItemSelectedListener {
	final GameSelectionActivity activity;
	
	LanguageSelectedListener(GameSelectionActivity gameSelectionActivity)
	{
		this.activity = gameSelectionActivity;
	}
	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position,
			long id)
	{
		// languageIds must follow the spinner's item order, since position indexes it directly.
		activity.selectedLanguageId = activity.languageIds[position];

	}
	@Override
	public void onNothingSelected(AdapterView<?> parent) {
	}

}
