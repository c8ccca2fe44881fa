/*
 * Drives BasicGameActivity, the solo game, started with language 2 and with the tips and
 * time-bonus counts as string extras. It reuses PracticeGameTest's keyboard and hint helpers,
 * pages with the validate button, and lets the clock run through AppRunner.settle. click presses a
 * view, takes the alert the press opened, dismisses it and returns its message. One test can
 * therefore read several refusals in a row while the sign-in state and the used-once flags change
 * between them.
 */
package com.dalnonix.findtheword;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.inputmethodservice.KeyboardView;
import android.view.View;

import com.dalnonix.findtheword.bobj.Category;
import com.dalnonix.findtheword.bobj.Game;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Job 5, the solo game: one letter, up to ten categories, paging, validation, time's up, and the
 * hint and time bonus refused or offered.
 */
@RunWith(RobolectricTestRunner.class)
public class SoloGameTest {

	private BasicGameActivity start(String tips, String timeBonus) {
		return (BasicGameActivity) AppRunner.start(new Intent(RuntimeEnvironment.getApplication(), BasicGameActivity.class)
				.putExtra("language_id", "2").putExtra("tips", tips).putExtra("time_bonus", timeBonus));
	}

	/** Clicks the view and returns the message of the dialog it opened, closing it. */
	private static String click(BasicGameActivity game, int id) {
		game.findViewById(id).performClick();
		AlertDialog dialog = (AlertDialog) AppRunner.dialog();
		dialog.dismiss();
		// Dismissing first leaves no dialog open for the next click; the message is still read
		// afterwards from the dialog's shadow.
		return shadowOf(dialog).getMessage().toString();
	}

	@Test
	public void pagesAndValidatesToTheEndScreen() {
		BasicGameActivity game = start("3", "2");
		// The ad area must have been laid out with a height above zero.
		assertTrue(game.findViewById(R.id.adViewLinearLayout).getHeight() > 0);
		String letter = String.valueOf(game.game.getLetter());
		int count = game.categories.size();
		assertTrue(count > 0 && count <= 10);
		for (Category category : game.categories) {
			// As in the practice game, the single letter must not appear in any category's missing
			// letters.
			assertFalse(PracticeGameTest.hintOf(game, category.getName()).contains(letter));
		}

		PracticeGameTest.type(game, letter + "A");
		// Ten seconds pass before the first validation, so the end screen later reports
		// elapsed_time 10.
		AppRunner.settle(Duration.ofSeconds(10));
		game.validateImageView.performClick();
		// Validating a word moves to page 1 and clears the input. Going back restores the word
		// typed on page 0.
		assertEquals(1, game.viewPager.getCurrentItem());
		assertEquals("", game.wordEditText.getText().toString());
		game.findViewById(R.id.prevButton).performClick();
		assertEquals(letter + "A", game.wordEditText.getText().toString());
		// Validating on pages 1 to count-1 only advances, with no dialog. On the last page,
		// validating opens the validation dialog, and its yes button ends the game.
		for (int page = 1; page < count; page++) {
			game.validateImageView.performClick();
			assertEquals(page, game.viewPager.getCurrentItem());
			assertNull(AppRunner.dialog());
		}
		game.validateImageView.performClick();
		assertSame(game.validationDialog, AppRunner.dialog());
		game.validationDialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		AppRunner.settle(Duration.ZERO);

		Intent end = AppRunner.next().getIntent();
		assertEquals(EndGameActivity.class.getName(), end.getComponent().getClassName());
		Game ended = end.getParcelableExtra("game");
		assertEquals(letter + "A", ended.getCategories().get(0).getWord());
		assertEquals(game.game.getLetter(), ended.getLetter());
		assertEquals("10", end.getStringExtra("elapsed_time"));
	}

	@Test
	public void timeUpLocksTheKeysAndEndsTheGameLater() {
		BasicGameActivity game = start("3", "2");
		KeyboardView.OnKeyboardActionListener keys = PracticeGameTest.type(game, "A");
		AppRunner.settle(Duration.ofSeconds(90));
		assertEquals(View.VISIBLE, game.findViewById(R.id.timesUpLinearLayout).getVisibility());
		// After 90 seconds a key press no longer changes the word. The end screen waits another
		// 2.6 seconds, and the first category keeps A.
		keys.onKey('B', null);
		assertEquals("A", game.wordEditText.getText().toString());
		assertNull(AppRunner.next());
		AppRunner.settle(Duration.ofMillis(2600));
		Game ended = AppRunner.next().getIntent().getParcelableExtra("game");
		assertEquals("A", ended.getCategories().get(0).getWord());
	}

	/** The hint checks the tips count and the time bonus its own, each usable once per game. */
	@Test
	public void hintAndTimeBonusAreRefusedOrOffered() throws Exception {
		BasicGameActivity game = start("3", "0");
		String loginRequired = game.getString(R.string.you_must_be_logged_in);
		// Signed out, both buttons refuse with the login message. Signed in, the hint offers one
		// of 3 tips, while zero time bonuses give none left. Setting tipsUsed then makes the hint
		// refuse as usable once per game.
		assertEquals(loginRequired, click(game, R.id.hintImageView));
		assertEquals(loginRequired, click(game, R.id.timeBonusImageView));

		AppRunner.signIn(false, false);
		String noneLeft = game.getString(R.string.there_are_none_left);
		String usedOnce = game.getString(R.string.you_can_use_only_once_per_game);
		assertEquals(game.getString(R.string.only_x_left_use_one, "3"), click(game, R.id.hintImageView));
		assertEquals(noneLeft, click(game, R.id.timeBonusImageView));
		game.tipsUsed = true;
		assertEquals(usedOnce, click(game, R.id.hintImageView));

		// A new game with 0 tips and 2 bonuses mirrors this: the hint says none are left, and the
		// bonus offers one of 2. Setting timeBonusUsed then makes the bonus refuse.
		game = start("0", "2");
		assertEquals(noneLeft, click(game, R.id.hintImageView));
		assertEquals(game.getString(R.string.only_x_left_use_one, "2"), click(game, R.id.timeBonusImageView));
		game.timeBonusUsed = true;
		assertEquals(usedOnce, click(game, R.id.timeBonusImageView));
	}
}
