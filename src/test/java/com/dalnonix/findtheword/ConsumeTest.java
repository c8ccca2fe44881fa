/*
 * Checks that using a hint or a time bonus changes the game screen and also uses one up on the
 * server, as the game menu's counts show afterwards. solo starts a solo game with three of each,
 * passed as strings. use does the click, confirm and settle sequence, and awaitWord waits for a
 * solo hint whose word arrives from another thread. The multiplayer test spends the account's
 * hints across one multiplayer game and then solo games until the server refuses one.
 */
package com.dalnonix.findtheword;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.dalnonix.findtheword.bobj.Category;

import java.time.Duration;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowPausedLooper;

/**
 * Issue 3, job 10: the hint and the time bonus, in solo and multiplayer games, consume on the
 * server and act; the server refuses once none are left.
 */
@RunWith(RobolectricTestRunner.class)
public class ConsumeTest extends WithServer {

	private final Application app = RuntimeEnvironment.getApplication();

	private BasicGameActivity solo() {
		return (BasicGameActivity) AppRunner.start(new Intent(app, BasicGameActivity.class)
				.putExtra("language_id", "2").putExtra("tips", "3").putExtra("time_bonus", "3"));
	}

	/** Clicks the hint or time bonus button, then yes in its dialog, with the server's reply delivered. */
	private static void use(BasicGameActivity game, int button) {
		// The click only opens a confirmation dialog; consuming starts when its positive button is
		// clicked.
		game.findViewById(button).performClick();
		((AlertDialog) AppRunner.dialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		AppRunner.settle(Duration.ZERO);
	}

	/** Waits (5 s at most) for the solo hint's word, looked up on a thread of its own that posts it to the screen. */
	private static void awaitWord(BasicGameActivity game) {
		String wait = game.getString(R.string.please_wait);
		// The loop stops as soon as the field no longer shows the please_wait text, or after 50
		// rounds of at most 100 ms, about 5 s.
		for (int i = 0; i < 50 && wait.equals(game.wordEditText.getText().toString()); i++) {
			((ShadowPausedLooper) Shadow.extract(Looper.getMainLooper())).poll(100);
			AppRunner.settle(Duration.ZERO);
		}
	}

	@Test
	public void soloHintShowsAWordAndTimeBonusAddsTwentySeconds() {
		OtherDevice.signInApp(app, "ivy");
		BasicGameActivity game = solo();
		// After 10 s of looper time the timer reads 01:19; one time bonus adds 20 s, giving 01:39.
		AppRunner.settle(Duration.ofSeconds(10));
		assertEquals("01:19", game.timerText.getText().toString());
		use(game, R.id.timeBonusImageView);
		assertEquals("01:39", game.timerText.getText().toString());

		use(game, R.id.hintImageView);
		awaitWord(game);
		String word = game.wordEditText.getText().toString();
		// The hint fills the first category's word, and matchLetter confirms it fits the game's
		// letter.
		assertEquals(word, game.categories.get(0).getWord());
		assertTrue(word, game.categories.get(0).matchLetter(game, game.game.getLetter()));

		// Both were used up on the server: the menu now has 2 of each.
		GameMenuActivity menu = MultiplayerTurnTest.menu(app);
		assertEquals("2", menu.tips);
		assertEquals("2", menu.timeBonus);
	}

	@Test
	public void multiplayerHintShowsTheServersWordUntilNoneAreLeft() throws Exception {
		// The server's reply for the new game between "jon" and "kim" supplies the category ids
		// used below.
		JSONObject json = MultiplayerTurnTest.newGame(app, "jon", "kim");
		GameMenuActivity menu = MultiplayerTurnTest.menu(app);
		// Clicking the first current game starts the game activity, which AppRunner.next then
		// follows.
		shadowOf(menu.currentGameListView).performItemClick(0);
		BasicGameActivity game = (BasicGameActivity) AppRunner.next();
		// After next is clicked, the hint is checked against the second category, at index 1.
		game.findViewById(R.id.nextButton).performClick();
		AppRunner.settle(Duration.ofSeconds(1));
		use(game, R.id.hintImageView);
		// A word of the second category starting with the letter.
		Category category = new Category();
		// The word list is the asset file named after the server's cid for that category.
		category.setAssetFile("lang_2/" + json.getJSONArray("categories").getJSONObject(1).getString("cid") + ".txt");
		category.setWord(game.wordEditText.getText().toString());
		assertTrue(category.getWord(), category.matchLetter(game, game.game.getLetter()));
		assertEquals(category.getWord(), game.categories.get(1).getWord());
		// One hint used in the multiplayer game leaves 2 on the server.
		assertEquals("2", MultiplayerTurnTest.menu(app).tips);

		// Two more tips used in solo games leave none: the server refuses the next.
		for (int i = 0; i < 2; i++) {
			game = solo();
			use(game, R.id.hintImageView);
			awaitWord(game);
		}
		// With the account's hints spent, this game's hint is refused.
		game = solo();
		use(game, R.id.hintImageView);
		AlertDialog error = (AlertDialog) AppRunner.dialog();
		assertEquals(app.getString(R.string.error_13), shadowOf(error).getMessage().toString());
		// After the refusal the word field stays empty, so the hint was not applied.
		assertEquals("", game.wordEditText.getText().toString());
	}
}
