/*
 * Sends the message given when the dialog was built through activity.sendWord once the dialog is
 * confirmed, whatever the input holds by then.
 */
package com.dalnonix.findtheword;

import android.content.DialogInterface;

class SuggestionDialogConfirmListener implements DialogInterface.OnClickListener {

	final SuggestionActivity activity;
	private final String message;

	
	SuggestionDialogConfirmListener(SuggestionActivity suggestionActivity, String message)
	{
		this.activity  = suggestionActivity;
		this.message = message;
	}
	@Override
	public void onClick(DialogInterface dialog, int which) {
		activity.sendWord(message);

	}

}
