/*
 * Finishes SuggestionActivity when the dialog's button is pressed, closing the suggestion screen.
 */
package com.dalnonix.findtheword;

import android.content.DialogInterface;

class SuggestionDialogCloseListener implements DialogInterface.OnClickListener {
	final SuggestionActivity activity;

	
	SuggestionDialogCloseListener(SuggestionActivity suggestionActivity)
	{
		this.activity  = suggestionActivity;
	}
	@Override
	public void onClick(DialogInterface dialog, int which) {
		activity.finish();

	}

}
