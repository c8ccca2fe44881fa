/*
 * Signs in an account and opens the suggestion screen from the preferences' suggest-word button,
 * then picks a language, an action and a category. A blank word must be refused with error_6 and
 * no dialog. A word padded with spaces is trimmed into the confirm text and sent to
 * WordGameServer. The answer is a sent dialog whose button closes the screen.
 */
package com.dalnonix.findtheword;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.widget.EditText;
import android.widget.Spinner;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Job 11 with the stand-in game server: a word suggested from the preferences, signed in. */
@RunWith(RobolectricTestRunner.class)
public class SuggestionTest extends WithServer {

	private final Application app = RuntimeEnvironment.getApplication();

	@Test
	public void aSuggestionIsConfirmedSentAndTheScreenCloses() {
		OtherDevice.signInApp(app, "suggester");
		Activity preferences = AppRunner.start(new Intent(app, PreferencesActivity.class));
		AppRunner.button(preferences, R.string.label_suggest_word).performClick();
		SuggestionActivity suggestion = (SuggestionActivity) AppRunner.next();
		((Spinner) suggestion.findViewById(R.id.languageSpinner)).setSelection(0);
		((Spinner) suggestion.findViewById(R.id.actionSpinner)).setSelection(1);
		// The looper runs after the action is chosen and before the category is picked, so
		// whatever that selection posted has already run.
		AppRunner.settle(Duration.ZERO);
		((Spinner) suggestion.findViewById(R.id.categorySpinner)).setSelection(2);
		EditText word = suggestion.findViewById(R.id.wordEditText);
		word.setText("  ");
		suggestion.findViewById(R.id.sendButton).performClick();
		assertEquals(app.getString(R.string.error_6), word.getError().toString());
		assertNull(AppRunner.dialog());
		// The spaces around WAKANDA must be trimmed, since the confirm text below expects the bare
		// word.
		word.setText(" WAKANDA ");
		AppRunner.settle(Duration.ZERO);
		suggestion.findViewById(R.id.sendButton).performClick();

		AlertDialog confirm = (AlertDialog) AppRunner.dialog();
		// Language index 0, action index 1 and category index 2 must read English, Remove and
		// Countries in the confirm text.
		assertEquals(app.getString(R.string.confirm_suggestion, "Remove", "WAKANDA", "Countries", "English"),
				shadowOf(confirm).getMessage().toString());
		confirm.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		AppRunner.settle(Duration.ZERO);
		AlertDialog sent = (AlertDialog) AppRunner.dialog();
		assertEquals(app.getString(R.string.suggestion_sent), shadowOf(sent).getMessage().toString());
		sent.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		AppRunner.settle(Duration.ZERO);
		assertTrue(suggestion.isFinishing());
	}
}
