/*
 * Opens game selection the way a user does, from the menu's make-game button, picks the first
 * language, and checks which screens solo, practice and more apps start and the extras they pass.
 */
package com.dalnonix.findtheword;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.widget.Spinner;

import com.dalnonix.findtheword.data.PrefsStore;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Job 3: game selection, opened from the menu, starts solo and practice in the chosen language, and more apps. */
@RunWith(RobolectricTestRunner.class)
public class GameSelectionTest {

	private final Application app = RuntimeEnvironment.getApplication();

	private GameSelectionActivity selection() {
		new PrefsStore(app).setFirstLaunch(false);
		// AppRunner.next returns the activity that the click started, which proves the menu button
		// leads to game selection.
		AppRunner.start(new Intent(app, GameMenuActivity.class)).findViewById(R.id.makeGameButton).performClick();
		GameSelectionActivity selection = (GameSelectionActivity) AppRunner.next();
		((Spinner) selection.findViewById(R.id.languageSpinner)).setSelection(0);
		// Spinner position 0 ends up as language_id "2"; a second of settling lets the selection
		// take effect.
		AppRunner.settle(Duration.ofSeconds(1));
		return selection;
	}

	@Test
	public void soloPracticeAndMoreAppsOpenTheirScreens() {
		GameSelectionActivity selection = selection();
		selection.findViewById(R.id.soloButton).performClick();
		// Solo and practice close the selection screen, so a new one is opened before each later
		// button.
		assertTrue(selection.isFinishing());
		Activity solo = AppRunner.next();
		assertTrue(solo instanceof BasicGameActivity);
		assertEquals("2", solo.getIntent().getStringExtra("language_id"));
		// Extras are strings, so zero tips arrive as "0".
		assertEquals("0", solo.getIntent().getStringExtra("tips"));

		selection = selection();
		AppRunner.button(selection, R.string.label_practice).performClick();
		assertTrue(selection.isFinishing());
		Activity practice = AppRunner.next();
		assertTrue(practice instanceof PracticeGameActivity);
		assertEquals("2", practice.getIntent().getStringExtra("language_id"));

		selection = selection();
		AppRunner.button(selection, R.string.label_more_apps).performClick();
		// More apps is only checked to open its screen; selection is not required to close.
		assertTrue(AppRunner.next() instanceof MoreAppsActivity);
	}
}
