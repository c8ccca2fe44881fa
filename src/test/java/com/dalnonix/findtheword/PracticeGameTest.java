/*
 * Drives the practice game activity under Robolectric through AppRunner. Each test starts the game
 * with language 2 and types by calling the keyboard's action listener directly. It then pages, or
 * lets the virtual clock run, and checks the EndGameActivity that AppRunner.next returns, reading
 * the words back from the parcelled Game extra. type and hintOf are static so SoloGameTest reuses
 * them. The clock test changes the process-wide default time zone and restores it in a finally
 * block.
 */
package com.dalnonix.findtheword;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.inputmethodservice.Keyboard;
import android.inputmethodservice.KeyboardView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.dalnonix.findtheword.bobj.Category;
import com.dalnonix.findtheword.bobj.Game;

import java.time.Duration;
import java.util.Arrays;
import java.util.List;
import java.util.TimeZone;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

/**
 * Job 4, the practice game: ten letters with a category each, typing, paging, time's up, submit
 * and quit, each ending on the end screen.
 */
@RunWith(RobolectricTestRunner.class)
public class PracticeGameTest {

	private PracticeGameActivity start() {
		// Language id 2 matches the _2 category and missing-letter arrays that hintOf reads.
		return (PracticeGameActivity) AppRunner.start(new Intent(RuntimeEnvironment.getApplication(),
				PracticeGameActivity.class).putExtra("language_id", "2"));
	}

	/** Types each letter of the word with the game's keyboard. */
	static KeyboardView.OnKeyboardActionListener type(android.app.Activity game, String word) {
		// The listener the keyboard view calls on each key press (its getter is protected).
		KeyboardView.OnKeyboardActionListener keys = ReflectionHelpers.callInstanceMethod(
				game.findViewById(R.id.keyboardView), "getOnKeyboardActionListener");
		// Each char is passed as its own key code. The listener is returned so a test can press
		// further keys, such as delete, later.
		for (char key : word.toCharArray()) {
			keys.onKey(key, null);
		}
		return keys;
	}

	/** The missing letters the resources give the named English category. */
	static String hintOf(Context context, String name) {
		List<String> names = Arrays.asList(context.getResources().getStringArray(R.array.category_list_2));
		// The two arrays are parallel: a category's index in the name list picks its missing
		// letters in the other array. A name not in the list gives index -1 and an
		// ArrayIndexOutOfBoundsException.
		return context.getResources().getStringArray(R.array.missing_letters_list_2)[names.indexOf(name)];
	}

	private static List<Category> words(Intent endScreen) {
		return ((Game) endScreen.getParcelableExtra("game")).getCategories();
	}

	@Test
	public void typesPagesAndSubmitsToTheEndScreen() {
		PracticeGameActivity game = start();
		assertEquals(10, game.categories.size());
		assertEquals(10, game.letters.length());
		// Page i gets letter i. That letter must not appear in its category's missing letters, so
		// every page can have a word.
		for (int i = 0; i < 10; i++) {
			assertFalse(hintOf(game, game.categories.get(i).getName()).contains(game.letters.substring(i, i + 1)));
		}
		// Typing CATS and then one delete leaves CAT, so delete removes only the last letter.
		type(game, "CATS").onKey(Keyboard.KEYCODE_DELETE, null);
		assertEquals("CAT", game.wordInput.getText().toString());

		game.findViewById(R.id.nextButton).performClick();
		assertEquals(1, game.viewPager.getCurrentItem());
		// Each page keeps its own word: a fresh page starts empty and shows its own letter, and
		// paging back brings CAT back.
		assertEquals("", game.wordInput.getText().toString());
		assertEquals(game.letters.substring(1, 2), game.bigLetterView.getText().toString());
		type(game, "DOG");
		game.findViewById(R.id.prevButton).performClick();
		assertEquals("CAT", game.wordInput.getText().toString());
		// Back from the first page wraps to the last, where validating asks to submit.
		game.findViewById(R.id.prevButton).performClick();
		assertEquals(9, game.viewPager.getCurrentItem());
		type(game, "EEL");
		game.validateImage.performClick();
		((AlertDialog) AppRunner.dialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// Settling with no time advance runs the work the dialog's yes button posted, so the end
		// screen has started before next() is read.
		AppRunner.settle(Duration.ZERO);

		EndGameActivity end = (EndGameActivity) AppRunner.next();
		List<Category> words = words(end.getIntent());
		assertEquals("CAT", words.get(0).getWord());
		assertEquals("DOG", words.get(1).getWord());
		assertEquals("EEL", words.get(9).getWord());
		assertEquals(game.letters, end.getIntent().getStringExtra("letters"));
	}

	@Test
	public void timeUpLocksTheKeysAndEndsTheGameLater() {
		PracticeGameActivity game = start();
		KeyboardView.OnKeyboardActionListener keys = type(game, "AB");
		// Ninety seconds is the whole game clock. Afterwards the time's-up banner shows, the timer
		// reads 00:00, and neither a letter nor delete changes the word AB.
		AppRunner.settle(Duration.ofSeconds(90));
		assertEquals(View.VISIBLE, game.findViewById(R.id.timesUpLinearLayout).getVisibility());
		assertEquals("00:00", game.timerText.getText().toString());
		keys.onKey('C', null);
		keys.onKey(Keyboard.KEYCODE_DELETE, null);
		assertEquals("AB", game.wordInput.getText().toString());
		// The end screen is not started at once. It appears only after another 2.6 seconds, and
		// elapsed_time still reports 90.
		assertNull(AppRunner.next());
		AppRunner.settle(Duration.ofMillis(2600));
		Intent end = AppRunner.next().getIntent();
		assertEquals("90", end.getStringExtra("elapsed_time"));
		assertEquals("AB", words(end).get(0).getWord());
	}

	@Test
	public void backThenYesQuitsToTheEndScreen() {
		PracticeGameActivity game = start();
		type(game, "OX");
		game.onBackPressed();
		((AlertDialog) AppRunner.dialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		AppRunner.settle(Duration.ZERO);
		EndGameActivity end = (EndGameActivity) AppRunner.next();
		assertEquals("OX", words(end.getIntent()).get(0).getWord());
	}

	@Test
	public void bothClocksShowTheTimeLeftInAZoneWithAHalfHourOffset() {
		TimeZone zone = TimeZone.getDefault();
		// This zone's offset is not a whole number of hours, so a minutes field taken from a zoned
		// clock time would differ. Both the practice and solo timers must still read 01:28 one
		// settled second in.
		TimeZone.setDefault(TimeZone.getTimeZone("Asia/Kolkata"));
		try {
			PracticeGameActivity practice = start();
			AppRunner.settle(Duration.ofSeconds(1));
			assertEquals("01:28", practice.timerText.getText().toString());
			BasicGameActivity solo = (BasicGameActivity) AppRunner.start(new Intent(RuntimeEnvironment.getApplication(),
					BasicGameActivity.class).putExtra("language_id", "2").putExtra("tips", "0").putExtra("time_bonus", "0"));
			AppRunner.settle(Duration.ofSeconds(1));
			assertEquals("01:28", solo.timerText.getText().toString());
		} finally {
			// The default zone is shared by the whole process, so it is restored even when an
			// assertion fails.
			TimeZone.setDefault(zone);
		}
	}

	@Test
	public void dotsBuiltAgainAfterALaterPageMoveFromTheirFirstDot() {
		PracticeGameActivity game = start();
		// Back from the first page wraps to the last.
		game.findViewById(R.id.prevButton).performClick();
		AppRunner.settle(Duration.ofSeconds(1));
		// After the wrap to the last page, the dots are rebuilt for ten pages and index 1 is
		// selected. The first image inside the dot view's second child must then be created from
		// basic_game_point.
		game.dotsView.setPointNumber(10);
		game.dotsView.selectPoint(1);
		ViewGroup dots = (ViewGroup) game.dotsView.getChildAt(1);
		int first = shadowOf(((ImageView) dots.getChildAt(0)).getDrawable()).getCreatedFromResId();
		assertEquals(R.drawable.basic_game_point, first);
	}
}
