/*
 * Copies the chosen spinner row into the activity's actionId and selectedAction; selecting nothing
 * changes neither.
 */
package com.dalnonix.findtheword;

import android.view.View;
import android.widget.AdapterView;

class LanguageSelectListener implements AdapterView.OnItemSelectedListener {

	final SuggestionActivity activity;

	
	LanguageSelectListener(SuggestionActivity suggestionActivity)
	{
		this.activity  = suggestionActivity;
	}
	
	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position,
			long id) {
		// actionIds and actionAdapter are read at the same position, so both must hold their
		// entries in the same order.
		activity.actionId = activity.actionIds[position];
		activity.selectedAction = activity.actionAdapter
				.getItem(position);
	}

	@Override
	/* called when nothing is selected */
	public void onNothingSelected(AdapterView<?> parent) {

	}

}
