/*
 * Works as a sign-in or sign-out button depending on stored authentication. When signed in it asks
 * for confirmation and hands a yes to SignOutConfirmListener; when signed out it opens
 * LoginActivity for a result under request code 0.
 */
package com.dalnonix.findtheword;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;

class SignOutClickListener implements View.OnClickListener {
	final PreferencesActivity activity;

	
	SignOutClickListener(PreferencesActivity preferencesActivity)
	{
		this.activity  = preferencesActivity;
	}
	@Override
	public void onClick(View v) {
		if(activity.storage.isAuthenticated())
		{
		AlertDialog.Builder builder = new AlertDialog.Builder(activity);
		builder.setMessage(activity.getText(R.string.are_you_sure_you_want_to_disconnect))
		.setTitle(activity.getText(R.string.sign_out));
		builder.setIcon(android.R.drawable.ic_dialog_alert);
		builder.setPositiveButton(activity.getText(R.string.yes), new SignOutConfirmListener(this));
		// A null listener makes No simply close the dialog.
		builder.setNegativeButton(activity.getText(R.string.no), null);
		AlertDialog dialog = builder.create();
		dialog.show();
		}
		else
		{
			Intent loginIntent = new Intent(activity, LoginActivity.class);
			activity.startActivityForResult(loginIntent, 0);
		}

	}

}
