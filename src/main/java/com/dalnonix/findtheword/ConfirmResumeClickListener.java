package com.dalnonix.findtheword;

import android.content.DialogInterface;

/**
 * Confirming ends the game and submits the word.
 */
class ConfirmResumeClickListener implements DialogInterface.OnClickListener {
	final BasicGameActivity activity;
	
	ConfirmResumeClickListener(BasicGameActivity activity)
	{
		this.activity = activity;
	}
	@Override
	public void onClick(DialogInterface dialog, int which) {
		// Set before submitWord so the submission reports the time used.
		activity.endedByUser = true;
		activity.submitWord();
	}

}
