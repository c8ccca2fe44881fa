/*
 * Copies the chosen spinner row into categoryId and selectedCategory on SuggestionActivity;
 * choosing nothing keeps the previous values.
 */
package com.dalnonix.findtheword;

import android.view.View;
import android.widget.AdapterView;

class TopicSelectListener implements AdapterView.OnItemSelectedListener {

	final SuggestionActivity activity;

	
	TopicSelectListener(SuggestionActivity suggestionActivity)
	{
		this.activity  = suggestionActivity;
	}
	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position,
			long id) {
		// categoryIds and categoryAdapter share the position, so both must list categories in the
		// same order.
		activity.categoryId = activity.categoryIds[position];
		activity.selectedCategory = activity.categoryAdapter
				.getItem(position);

	}

	@Override
	public void onNothingSelected(AdapterView<?> parent) {

	}

}
