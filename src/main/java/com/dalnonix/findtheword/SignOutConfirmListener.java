/*
 * Logs out through ApiRequests once the sign-out dialog is confirmed, reaching PreferencesActivity
 * via the click listener that built the dialog.
 */
package com.dalnonix.findtheword;

import android.content.ContentValues;
import android.content.DialogInterface;

import com.dalnonix.findtheword.data.ApiRequests;

class SignOutConfirmListener implements DialogInterface.OnClickListener {
	final SignOutClickListener clickListener;

	
	SignOutConfirmListener(SignOutClickListener signOutClickListener)
	{
		this.clickListener  = signOutClickListener;
	}
	@Override
	public void onClick(DialogInterface dialog, int which) {
		// The activity fills both of the first two arguments, and the request carries no
		// parameters.
		ApiRequests.logout(clickListener.activity, clickListener.activity, new ContentValues());
		}

}
