/*
 * Launches the app through AppRunner as the launcher would, with WordGameServer running through
 * WithServer, and prints each screen it reaches. It then checks the order of the activities and
 * that the push id was stored encrypted and marked sent.
 */
package com.dalnonix.findtheword;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.dalnonix.findtheword.data.EncryptedFileStore;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The start as Android does it, from the manifest's launcher, with the stand-in game server up;
 * it prints each screen reached, and is the README's start command.
 */
@RunWith(RobolectricTestRunner.class)
public class StartAppTest extends WithServer {

	@Test
	public void launcherRegistersPushIdAndOpensTheMenuThenTheTutorial() {
		List<String> names = new ArrayList<>();
		// AppRunner.launch gives the activities in the order they opened, and the whole list is
		// compared as a string below, so an extra or reordered screen fails.
		for (Activity activity : AppRunner.launch()) {
			System.out.println(AppRunner.screen(activity));
			names.add(activity.getClass().getSimpleName());
		}
		assertEquals("[SplashScreenActivity, GameMenuActivity, TutorialActivity]", names.toString());
		// The push id from the GCM registration is kept, encrypted, and reached the server.
		assertTrue(new EncryptedFileStore(RuntimeEnvironment.getApplication())
				.readFile("MyDeviceInfo", "registration_id").length() > 0);
		// The flag lives in the preferences file named SplashScreenActivity, and false is the
		// default, so a missing key fails the check.
		assertTrue(RuntimeEnvironment.getApplication().getSharedPreferences("SplashScreenActivity", 0)
				.getBoolean("regIdSent", false));
	}
}
