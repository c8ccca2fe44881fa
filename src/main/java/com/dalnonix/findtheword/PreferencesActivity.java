package com.dalnonix.findtheword;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.dalnonix.findtheword.data.AuthManager;
import com.dalnonix.findtheword.data.ErrorResponse;
import com.dalnonix.findtheword.data.PrefsStore;
import com.dalnonix.findtheword.data.ResponseHandler;
import com.dalnonix.findtheword.dialog.RulesDialog;

import org.json.JSONException;
import org.json.JSONObject;

/*
 * Controller for the preferences window
 */

public class PreferencesActivity extends Activity implements ResponseHandler {
	// Shared preference stockage system
	PrefsStore storage;
	/**
	 * The username comes from the session, while the logged-in flag comes from storage.
	 */
	private AuthManager session;

	// Definitions of the preferences window graphic components
	private Button disconnectButton;
	private TextView connectedUnderText, userNameText;
	private TextView versionText;
	private ToggleButton enableSoundToggle;
	private ToggleButton receiveNotifToggle;

	/**
	 * One listener serves both labels, because updateConnectionStatus switches the button between
	 * sign in and sign out.
	 */
	private void setupListeners() {
		// disconnect button listener
		disconnectButton.setOnClickListener(new SignOutClickListener(this));
	}

	/**
	 * The local sign-out happens only when the server reports no error. A JSONException is logged
	 * and leaves the login state unchanged.
	 */
	private void handleResponse(JSONObject json) {
		try {
			// Check if we had errors on the server
			ErrorResponse error = new ErrorResponse(this, json);
			if (!error.hasError()) {
				signOut();
			} else {
				error.showError();
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void handleResponse(JSONObject response, int requestCode) {
		switch (requestCode) {
			// Only request code 13 is handled here; responses with any other code are ignored.
			case 13:
				handleResponse(response);
				break;
		}
	}

	private void refreshToggles() {
		// Updates connectivity status
		updateConnectionStatus();

		// Update the toggle buttons' statuses
		receiveNotifToggle.setChecked(storage.isNotificationsAllowed());
		enableSoundToggle.setChecked(storage.isSoundAllowed());
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		switch (requestCode) {
			case 0:
				// The credentials are refreshed only when the launched activity returns RESULT_OK.
				if (resultCode == RESULT_OK) {
					// Update the credentials on screen
					updateConnectionStatus();
				}
				break;
		}
	}

	private void updateConnectionStatus() {
		// Check if the user is logged in and update the on screen credentials
		if (storage.isAuthenticated()) {
			connectedUnderText.setText(getText(R.string.logged_under));
			userNameText.setText(session.getUsername());
			disconnectButton.setText(getString(R.string.sign_out));
		} else {
			connectedUnderText.setText(getText(R.string.not_logged_in));
			userNameText.setText("");
			disconnectButton.setText(getString(R.string.sign_in));
		}
	}

	/**
	 * Changes only the local authenticated flag; nothing is sent to the server here.
	 */
	private void signOut() {
		// Log the user out in the shared preferences
		storage.setAuthenticated(false);

		// update the screen
		updateConnectionStatus();
	}

	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.preferences);

		// getting the buttons and textviews
		connectedUnderText = (TextView) findViewById(R.id.connectedUnderTextView);
		userNameText = (TextView) findViewById(R.id.userNameTextView);
		versionText = (TextView) findViewById(R.id.versionTextView);
		disconnectButton = (Button) findViewById(R.id.disconnectButton);
		receiveNotifToggle = (ToggleButton) findViewById(R.id.receiveNotifToggleButton);
		enableSoundToggle = (ToggleButton) findViewById(R.id.enableSoundToggleButton);

		// inits storage
		storage = new PrefsStore(this);
		session = new AuthManager(this, null);

		// Loads game version
		try {
			// If the package lookup fails, the version line is hidden instead of showing an empty
			// label.
			String version = this.getString(R.string.version) + ": " +
					this.getPackageManager().getPackageInfo(this.getPackageName(), 0).versionName;
			versionText.setText(version);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
			// Hide on exceptions
			versionText.setVisibility(View.GONE);
		}

		// Sets up all listeners
		setupListeners();

		// Refresh toggle buttons
		refreshToggles();
	}

	public void onSuggestionButtonClicked(View v) {
		Intent i = new Intent(this, SuggestionActivity.class);
		startActivity(i);
	}

	public void onTutoButtonClicked(View v) {
		Intent i = new Intent(this, TutorialActivity.class);
		startActivity(i);
	}

	public void onInfoButtonClicked(View v) {
		new RulesDialog(this).show();
	}

	public void onContactUsButtonClicked(View v) {
		// Contact form in the web browser, used when no email client is available
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(getString(R.string.contact_form_url)));

		// Send email to dev
		Intent emailIntent = new Intent(Intent.ACTION_SENDTO);
		emailIntent.setData(Uri.parse(getString(R.string.contact_email)));
		// resolveActivity returns null when no installed app handles the SENDTO intent, and then
		// the browser form is opened instead.
		if (emailIntent.resolveActivity(getPackageManager()) != null) {
			startActivity(emailIntent);
		} else {
			startActivity(intent);
		}
	}

	public void onReceiveNotifToggleClicked(View v) {
		// By the time the click handler runs, isChecked already holds the new state.
		boolean on = ((ToggleButton) v).isChecked();

		// Save the notification preference
		storage.setNotificationsAllowed(on);
	}

	public void onEnableSoundToggleClicked(View v) {
		boolean on = ((ToggleButton) v).isChecked();

		// Save the sound preference
		storage.setSoundAllowed(on);
	}

	public void onAddFriendButtonClicked(View v) {
		// Open the friend chooser activity
		startActivity(new Intent(this, FriendChooserActivity.class));
	}
}
