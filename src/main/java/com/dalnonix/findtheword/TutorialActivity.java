/*
 * Tutorial screen that shows its layout and sets the close button to a TutorialCloseListener
 * holding this activity.
 */
package com.dalnonix.findtheword;

import android.app.Activity;
import android.os.Bundle;

/**
 * Shows how to play; opened on first launch and from the preferences.
 */
public class TutorialActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.tutorial);

		findViewById(R.id.closeTutorialButton).setOnClickListener(new TutorialCloseListener(this));
	}
}
