/*
 * Offers a match against friends or a random opponent, in the language passed as the language_id
 * extra. A match reply with request code 14 closes the screen on success or calls showError on
 * failure.
 */
package com.dalnonix.findtheword;

import android.app.Activity;
import android.os.Bundle;
import android.widget.Button;

import com.dalnonix.findtheword.data.AuthManager;
import com.dalnonix.findtheword.data.ErrorResponse;
import com.dalnonix.findtheword.data.ResponseHandler;

import org.json.JSONException;
import org.json.JSONObject;

public class MultiModeActivity extends Activity implements ResponseHandler {

	private Button versusFriendsButton;
	private Button versusRandomButton;
	
	/**
	 * Read from the starting intent; it is null if the extra was not given.
	 */
	String languageId;
	
	private void setupListeners() {
		
		versusFriendsButton.setOnClickListener(new OpenFriendChooserClickListener(this));
		versusRandomButton.setOnClickListener(new SaveMultiModeClickListener(this));
	}
	
	private void handleMatchResponse(JSONObject json) {

		try {
			
			ErrorResponse error = new ErrorResponse(this, json);
	    
			if(!error.hasError()) {
				// On success the screen simply closes, returning to the one before it.
				finish();
			} else {
				error.showError();
			}
			
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	@Override
	public void handleResponse(JSONObject json, int requestCode) {
		
		switch(requestCode) {
		// Only code 14 is handled; other codes are ignored.
		case 14:
			handleMatchResponse(json);
		break;
		
		default:
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
	    super.onCreate(savedInstanceState);
	    setContentView(R.layout.multimode);

	    // Setup runs only when ensureLoggedIn returns true. Otherwise the layout is shown with no
	    // listeners and languageId stays null.
	    if(new AuthManager(this, null).ensureLoggedIn()) {
		    
		    versusFriendsButton = (Button) findViewById(R.id.versusFriendsButton);
		    versusRandomButton = (Button) findViewById(R.id.versusRandomButton);
		    
		    languageId = getIntent().getStringExtra("language_id");
		    
		    setupListeners();
	    }
	}
}
