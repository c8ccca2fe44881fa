/*
 * Dialog button handler that finishes the game menu activity; the dialog and button index are
 * ignored, so any button it is set on exits.
 */
package com.dalnonix.findtheword;

import android.content.DialogInterface;

/**
 * Leaves the game once the exit is confirmed.
 */
class ConfirmDialogListener implements DialogInterface.OnClickListener {
	final GameMenuActivity activity;
	
	ConfirmDialogListener(GameMenuActivity gameMenuActivity)
	{
		this.activity  = gameMenuActivity;
	}
	@Override
	public void onClick(DialogInterface dialog, int which) {
		activity.finish();
	}

}
