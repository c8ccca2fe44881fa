/*
 * Ends the practice game when the quit dialog is confirmed, setting endedByUser first so a pending
 * TimeUpRunnable skips its own endGame call.
 */
package com.dalnonix.findtheword;

import android.content.DialogInterface;

class ConfirmQuitListener implements DialogInterface.OnClickListener {
	final PracticeGameActivity activity;

	
	ConfirmQuitListener(PracticeGameActivity practiceGameActivity)
	{
		this.activity  = practiceGameActivity;
	}
	@Override
	public void onClick(DialogInterface dialog, int which) {
		activity.endedByUser = true;
		activity.endGame();

	}

}
