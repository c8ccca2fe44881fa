/*
 * Finishes ReminderActivity when the dialog's button is pressed, whichever button it is bound to.
 */
package com.dalnonix.findtheword;

import android.content.DialogInterface;

class ReminderCloseListener implements DialogInterface.OnClickListener {
	final ReminderActivity activity;

	
	ReminderCloseListener(ReminderActivity reminderActivity)
	{
		this.activity  = reminderActivity;
	}
	@Override
	public void onClick(DialogInterface dialog, int which) {
		activity.finish();

	}

}
