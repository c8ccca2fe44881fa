package com.dalnonix.findtheword;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentValues;
import android.os.Bundle;
import android.util.Patterns;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.dalnonix.findtheword.data.ApiRequests;
import com.dalnonix.findtheword.data.ErrorResponse;
import com.dalnonix.findtheword.data.ResponseHandler;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Activity allowing users to enter their email address in order to receive password reset
 * information.
 *
 */
public class ReminderActivity extends Activity implements ResponseHandler {
	private EditText emailEditText;
	private TextView errorText;

	private void handleResponse(JSONObject json) {
		try {
			ErrorResponse error = new ErrorResponse(this, json);
			if (!error.hasError()) {
				AlertDialog.Builder adb = new AlertDialog.Builder(this);
				adb.setTitle(getText(R.string.reset_password)).setMessage(getText(R.string.email_sent));
				adb.setPositiveButton(R.string.ok, new ReminderCloseListener(this));
				AlertDialog dialog = adb.create();
				dialog.show();
			} else if (error.getErrorCode() == 300) {
				errorText.setText(getText(R.string.error_300));
			} else {
				error.showError();
			}

		} catch (JSONException e) {
			// Malformed responses are ignored
		}
	}

	/**
	 * An empty field returns false without setting an error, so nothing is sent and no message
	 * appears.
	 */
	private boolean validateEmail() {
		boolean ok = false;
		emailEditText.setError(null);

		if (!emailEditText.getText().toString().equals("")) {
			if (!Patterns.EMAIL_ADDRESS.matcher(emailEditText.getText().toString()).matches()) {
				ok = false;

				// Show error
				emailEditText.setError(getText(R.string.error_5));
			} else {
				// Email is valid
				ok = true;
			}
		}

		return ok;
	}

	// Sends the password reset request
	private void sendReminder() {
		// The address is validated untrimmed but sent trimmed.
		String email = emailEditText.getText().toString().trim();

		// clears the EditText fields
		emailEditText.setText("");

		// send the request to the server
		ContentValues request = new ContentValues();
		request.put("email", email);
		ApiRequests.requestPasswordReset(this, this, request);
	}

	@Override
	public void handleResponse(JSONObject response, int requestCode) {
		switch (requestCode) {
			// Request code 12 is the password-reset reply; other codes are ignored.
			case 12:
				handleResponse(response);
				break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.reminder);

		// buttons and fields
		emailEditText = (EditText) findViewById(R.id.emailEditText);
		errorText = (TextView) findViewById(R.id.errorTextView);
	}

	/** "Send" button clicked, requests a password reset */
	public void onSendButtonClicked(View v) {
		// Close keyboard
		InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(this.getWindow().getDecorView().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);

		// Fields validations
		if (validateEmail()) {
			// If valid, sends the request
			sendReminder();
		}
	}

}
