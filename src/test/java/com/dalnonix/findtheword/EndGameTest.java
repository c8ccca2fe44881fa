/*
 * Builds games in memory, hands them to the end screen through a Parcel as an intent would, and
 * checks what the screen computes. It covers the score, found count and time, the solo stats in
 * the MySoloStats preferences, the result dialog's rows, the share intents and the play-again
 * target. game builds categories from name, list and word triples, and endScreen opens the screen
 * and settles it for three seconds. The stats preferences are shared by both end screens in the
 * second test, so its played-games and best values depend on the first screen's result.
 */
package com.dalnonix.findtheword;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Parcel;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.dalnonix.findtheword.bobj.Category;
import com.dalnonix.findtheword.bobj.Game;
import com.dalnonix.findtheword.data.Pair;
import com.google.gson.Gson;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Job 6, the end screen: words checked against the word lists, score, stats, the result dialog,
 * sharing and play again; then calculateScore's branches and the stats they leave.
 */
@RunWith(RobolectricTestRunner.class)
public class EndGameTest {

	/** A game with the letter and, per three strings, a category's name, word list and word. */
	private static Game game(char letter, String... categories) {
		Game game = new Game();
		game.setLetter(letter);
		// Arguments are read in threes; a count not divisible by three makes categories[i + 1] or
		// [i + 2] run past the end.
		for (int i = 0; i < categories.length; i += 3) {
			Category category = new Category();
			category.setName(categories[i]);
			// The word list is read from the lang_2 asset folder, the same one every test here
			// uses with language_id 2.
			category.setAssetFile("lang_2/" + categories[i + 1] + ".txt");
			category.setWord(categories[i + 2]);
			game.getCategories().add(category);
		}
		return game;
	}

	/** Opens the end screen with the game parcelled as Android would, and lets it count. */
	private static EndGameActivity endScreen(Game game, String elapsed, String letters) {
		// The screen receives a copy made from the Parcel, as after a trip through the system, not
		// the object built above.
		Parcel parcel = Parcel.obtain();
		game.writeToParcel(parcel, 0);
		parcel.setDataPosition(0);
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), EndGameActivity.class)
				.putExtra("game", Game.CREATOR.createFromParcel(parcel)).putExtra("elapsed_time", elapsed)
				.putExtra("letters", letters).putExtra("language_id", "2").putExtra("tips", "3").putExtra("time_bonus", "2");
		EndGameActivity end = (EndGameActivity) AppRunner.start(intent);
		// Three seconds lets the screen's delayed posts run, so the score text holds its final
		// value before it is read.
		AppRunner.settle(Duration.ofSeconds(3));
		return end;
	}

	private static SharedPreferences stats() {
		// Mode 0 is MODE_PRIVATE.
		return RuntimeEnvironment.getApplication().getSharedPreferences("MySoloStats", 0);
	}

	/** The day's best scores the stats chart reads. */
	private static Pair<String, Integer> chart() {
		// The chart is stored as JSON under statsLinkedHashMap and read back as a Pair through
		// PairTypeToken's type.
		return new Gson().fromJson(stats().getString("statsLinkedHashMap", ""), new PairTypeToken(null).getType());
	}

	/** Clicks the share view; returns the started action and its page, or a chooser's inner action. */
	private static String share(EndGameActivity end, int id) {
		end.findViewById(id).performClick();
		Intent intent = shadowOf(end).getNextStartedActivity();
		// A chooser wraps the real intent in EXTRA_INTENT, so "chooser send" is returned instead
		// of a URL.
		Intent inner = intent.getParcelableExtra(Intent.EXTRA_INTENT);
		return intent.getAction() + " " + (inner != null ? inner.getAction() : intent.getDataString());
	}

	private static void playAgain(EndGameActivity end) {
		((ViewGroup) end.findViewById(R.id.playAgainLinearLayout)).getChildAt(0).performClick();
	}

	private static int icon(ViewGroup rows, int row) {
		// getCreatedFromResId tells which drawable resource the row's icon was loaded from.
		return shadowOf(((ImageView) rows.getChildAt(row).findViewById(R.id.iconImageView)).getDrawable()).getCreatedFromResId();
	}

	@Test
	public void checksWordsScoresSharesAndPlaysAgain() {
		// CAT is accepted under Animals and CAIRO under Cities, but CAT under Colours is not,
		// giving 2/3 and a score of 2000 in 30 s.
		EndGameActivity end = endScreen(game('C', "Animals", "animals", "CAT", "Cities", "cities", "CAIRO",
				"Colours", "colours", "CAT"), "30", null);
		assertEquals("2000", end.scoreTextView.getText().toString());
		assertEquals("2/3", end.foundWordsTextView.getText().toString());
		assertEquals("30s", end.foundInTextView.getText().toString());
		// The first game sets every stat, and its score goes into the chart.
		assertEquals(1, stats().getInt("playedGames", 0));
		assertEquals(2000, stats().getInt("bestScore", 0));
		assertEquals("30s", stats().getString("bestTime", ""));
		assertTrue(chart().containsValue(2000));

		// The result button toggles the dialog: one click shows it and the second hides it.
		end.findViewById(R.id.resultImageButton).performClick();
		assertTrue(end.resultDialog.isShowing());
		ViewGroup rows = end.resultDialog.findViewById(R.id.correctWordsLinearLayout);
		assertEquals(3, rows.getChildCount());
		// Rows follow category order: two checks for the accepted words, then a close icon for the
		// rejected one.
		assertEquals(R.drawable.icon_check, icon(rows, 0));
		assertEquals(R.drawable.icon_check, icon(rows, 1));
		assertEquals(R.drawable.icon_close, icon(rows, 2));
		end.findViewById(R.id.resultImageButton).performClick();
		assertFalse(end.resultDialog.isShowing());

		assertTrue(share(end, R.id.shareFbImageView).startsWith(Intent.ACTION_VIEW + " https://www.facebook.com/sharer/sharer.php?u="));
		assertTrue(share(end, R.id.shareTwitterImageView).startsWith(Intent.ACTION_VIEW + " https://twitter.com/intent/tweet?text="));
		assertEquals(Intent.ACTION_CHOOSER + " " + Intent.ACTION_SEND, share(end, R.id.shareGplusImageView));

		// Play again starts the game activity with the same tips, time_bonus and language extras
		// that the end screen received.
		playAgain(end);
		BasicGameActivity again = (BasicGameActivity) AppRunner.next();
		assertEquals("3", again.getIntent().getStringExtra("tips"));
		assertEquals("2", again.getIntent().getStringExtra("time_bonus"));
		assertEquals("2", again.getIntent().getStringExtra("language_id"));
	}

	/** All found earns the time bonus; practice checks each word with its own letter; best kept. */
	@Test
	public void calculateScoreBranchesAndBestStats() {
		// The letter is blank and "CD" gives each category its own letter, so CAT is checked with
		// C and DALLAS with D. Both are found, which earns the bonus: 4500 in 40 s.
		EndGameActivity practice = endScreen(game(' ', "Animals", "animals", "CAT", "Cities", "cities", "DALLAS"), "40", "CD");
		assertEquals("4500", practice.scoreTextView.getText().toString());
		playAgain(practice);
		// A game that came with letters plays again as a practice game.
		assertEquals(PracticeGameActivity.class.getName(), shadowOf(practice).getNextStartedActivity().getComponent().getClassName());

		EndGameActivity solo = endScreen(game('C', "Animals", "animals", "CAT", "Cities", "cities", "CAIRO"), "80", null);
		// Both words are found here too, yet 80 s gives only 2500, against 4500 at 40 s.
		assertEquals("2500", solo.scoreTextView.getText().toString());
		assertEquals(2, stats().getInt("playedGames", 0));
		// The best score and time stay with the earlier, better game.
		assertEquals(4500, stats().getInt("bestScore", 0));
		assertEquals("40s", stats().getString("bestTime", ""));
		// The chart holds one entry, the 4500, so the lower later score did not add one.
		assertEquals(1, chart().size());
		assertTrue(chart().containsValue(4500));
	}
}
