/*
 * Shows an email and password form for logging in. Login replies come back to handleResponse with
 * request code 9. On success the reply is handed to AuthManager, RESULT_OK is set for the calling
 * screen and a confirmation dialog is shown; on error, showError is called.
 */
package com.dalnonix.findtheword;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.dalnonix.findtheword.data.AuthManager;
import com.dalnonix.findtheword.data.ErrorResponse;
import com.dalnonix.findtheword.data.ResponseHandler;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginActivity extends Activity implements ResponseHandler {

	EditText emailEditText;
	EditText passwordEditText;
	
	private Button createAccountButton;
	private Button loginButton;
	
	/**
	 * Created with this activity as both the context and the response handler.
	 */
	AuthManager authSession;
	
	private void setupListeners() {
		
		createAccountButton.setOnClickListener(new OpenCreateAccountClickListener(this));
		loginButton.setOnClickListener(new LoginSubmitClickListener(this));
	}

	private void handleLoginResponse(JSONObject json) {

		try {
			
			ErrorResponse error = new ErrorResponse(this, json);
	    
			if(!error.hasError()) {
				
				authSession.handleAuthResponse(json);
				
				// setResult only records the result; it reaches the caller when this activity
				// finishes.
				setResult(RESULT_OK);
				
				AlertDialog.Builder builder = new AlertDialog.Builder(this);
				
				builder.setMessage(getText(R.string.you_are_now_logged_in)).setTitle(getText(R.string.information));
				builder.setIcon(android.R.drawable.ic_dialog_info);
				builder.setPositiveButton(getText(R.string.ok), new LoginDialogOkListener(this));

				AlertDialog dialog = builder.create();
				// The dismiss listener runs however the dialog closes, including back or a touch
				// outside it, not only on OK.
				dialog.setOnDismissListener(new LoginDismissListener(this));
				dialog.show();
				
			} else {
				error.showError();
			}
			
		} catch (JSONException e) {	
			e.printStackTrace();
		} 
	}
	
	@Override
	public void handleResponse(JSONObject json, int requestCode) {
		
		// Only code 9 is handled; other codes are ignored.
		switch(requestCode) {
			
			case 9:
				handleLoginResponse(json);
			break;
			
			default:
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.login);
		
		createAccountButton = (Button) findViewById(R.id.createAccountButton);
		loginButton = (Button) findViewById(R.id.loginButton);
		
		emailEditText = (EditText) findViewById(R.id.emailEditText);
		passwordEditText = (EditText) findViewById(R.id.passwordEditText);
		
		authSession = new AuthManager(this, this);
		
		setupListeners();
	}
	
	public void onReminderClick(View view) {
		
		startActivity(new Intent(this, ReminderActivity.class));
	}
}
