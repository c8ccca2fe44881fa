/*
 * Records the language picked in a SuggestionActivity spinner, then notifies the activity through
 * onLanguageSelected.
 */
package com.dalnonix.findtheword;

import android.view.View;
import android.widget.AdapterView;

class GameSuggestionSelectListener implements AdapterView.OnItemSelectedListener {
	final SuggestionActivity activity;

	
	GameSuggestionSelectListener(SuggestionActivity suggestionActivity)
	{
		this.activity  = suggestionActivity;
	}
	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position,
			long id) {
		// position indexes both languageIds and the adapter, so they must list languages in the
		// same order.
		activity.languageId = activity.languageIds[position];
		activity.selectedLanguage = activity.languageAdapter
				.getItem(position);
		// Called after both fields are set, so onLanguageSelected sees the new choice.
		activity.onLanguageSelected();
	}

	@Override
	public void onNothingSelected(AdapterView<?> parent) {

	}

}
