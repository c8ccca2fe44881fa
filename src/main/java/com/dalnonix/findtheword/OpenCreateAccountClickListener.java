/*
 * Opens CreateAccountActivity from the login screen; LoginActivity is not finished, so it stays
 * beneath the new screen.
 */
package com.dalnonix.findtheword;

import android.content.Intent;
import android.view.View;

class OpenCreateAccountClickListener implements View.OnClickListener {
	final LoginActivity activity;
	
	OpenCreateAccountClickListener(LoginActivity loginActivity)
	{
		this.activity = loginActivity;
	}
	
	@Override
	public void onClick(View view) {
		Intent createAccountIntent = new Intent(activity, CreateAccountActivity.class);
		activity.startActivity(createAccountIntent);
	}

}
