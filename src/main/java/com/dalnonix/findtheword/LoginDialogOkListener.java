/*
 * Closes LoginActivity when the dialog's button is pressed, whatever its which value.
 */
package com.dalnonix.findtheword;

import android.content.DialogInterface;

class LoginDialogOkListener implements DialogInterface.OnClickListener {
	final LoginActivity activity;

	
	LoginDialogOkListener(LoginActivity loginActivity)
	{
		this.activity = loginActivity;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
		activity.finish();

	}

}
