package com.dalnonix.findtheword;

import android.content.DialogInterface;

/**
 * Confirming keeps the time bonus and submits the word.
 */
class ConfirmResumeClickListener implements DialogInterface.OnClickListener {
	final BasicGameActivity activity;
	
	ConfirmResumeClickListener(BasicGameActivity activity)
	{
		this.activity = activity;
	}
	@Override
	public void onClick(DialogInterface dialog, int which) {
		// Set before submitWord so the submission sees the bonus as active.
		activity.timeBonusActive = true;
		activity.submitWord();
	}

}
