/*
 * Launcher screen that shows the splash layout and builds a registrar around itself, with the game
 * menu as the next screen. The next intent is set before start is called, so it is in place when
 * the registrar hands over.
 */
package com.dalnonix.findtheword;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.dalnonix.findtheword.data.GcmRegistrar;

/**
 * The launcher: registers the push id, then hands over to the game menu.
 */
public class SplashScreenActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.splash);

		// The registrar starts the menu and finishes this screen once the id is handled.
		GcmRegistrar registrar = new GcmRegistrar(this);
		registrar.setNextIntent(new Intent(this, GameMenuActivity.class));
		registrar.start();
	}
}
