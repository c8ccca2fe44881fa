/*
 * Lets the player pick a game language and start a solo, multiplayer or practice game. The spinner
 * shows the language_list names, while languageIds holds the ids from the languages_id resource.
 * The listener classes are given the activity itself.
 */
package com.dalnonix.findtheword;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.Spinner;

public class GameSelectionActivity extends Activity {

	private Spinner languageSpinner;
	private Button soloButton;
	private Button multiplayerButton;
	
	String[] languageIds;
	/**
	 * Not set in this class; onPracticeButtonClicked passes whatever it holds, possibly null, as
	 * the language_id extra.
	 */
	String selectedLanguageId;
	
	private void setupListeners() {
		
		languageSpinner.setOnItemSelectedListener(new LanguageSelectedListener(this));
		soloButton.setOnClickListener(new StartBasicGameClickListener(this));
		multiplayerButton.setOnClickListener(new StartMultiModeClickListener(this));
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
	    super.onCreate(savedInstanceState);
	    setContentView(R.layout.gameselection);
	    
	    languageSpinner = (Spinner) findViewById(R.id.languageSpinner);
	    soloButton = (Button) findViewById(R.id.soloButton);
	    multiplayerButton = (Button) findViewById(R.id.multiplayerButton);
	    
	    languageIds = getResources().getStringArray(R.array.languages_id);
	    
	    ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(this,
	    			R.array.language_list, R.layout.form_spinner_item);
	    adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
	    
	    languageSpinner.setAdapter(adapter);
	    	    
	    setupListeners();
	}
	
	public void onDiscoverNewAppsButtonClicked(View v) {
		
		startActivity(new Intent(this, MoreAppsActivity.class));
	}
	
	public void onPracticeButtonClicked(View v) {
		
		Intent intent = new Intent(this, PracticeGameActivity.class);
		intent.putExtra("language_id", selectedLanguageId);
		startActivity(intent);
		// Finishing removes this screen, so going back from practice skips it.
		finish();
	}
}
