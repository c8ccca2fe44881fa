/*
 * Closes LoginActivity whenever the dialog it is attached to is dismissed, by any means.
 */
package com.dalnonix.findtheword;

import android.content.DialogInterface;

class LoginDismissListener implements DialogInterface.OnDismissListener {

	final LoginActivity activity;

	
	LoginDismissListener(LoginActivity loginActivity)
	{
		this.activity = loginActivity;
	}
	
	@Override
	public void onDismiss(DialogInterface dialog) {
		activity.finish();
	}
}
