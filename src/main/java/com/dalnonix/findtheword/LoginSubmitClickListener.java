/*
 * Hides the soft keyboard, then starts a login with the entered email and password, both trimmed
 * of surrounding spaces.
 */
package com.dalnonix.findtheword;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

class LoginSubmitClickListener implements View.OnClickListener {

	final LoginActivity activity;
	
	LoginSubmitClickListener(LoginActivity loginActivity)
	{
		this.activity  = loginActivity;
	}
	
	@Override
	public void onClick(View v) {
		//hide keyboard
		InputMethodManager imm = (InputMethodManager)activity.getSystemService(
    Context.INPUT_METHOD_SERVICE);
		// The decor view's token covers the whole window, so the keyboard hides whichever field
		// has focus; HIDE_NOT_ALWAYS leaves a keyboard opened with SHOW_FORCED showing.
		imm.hideSoftInputFromWindow(activity.getWindow().getDecorView().getWindowToken(),
    InputMethodManager.HIDE_NOT_ALWAYS);
		activity.authSession.login(activity.emailEditText.getText().toString().trim(),
				activity.passwordEditText.getText().toString().trim());

	}

}
