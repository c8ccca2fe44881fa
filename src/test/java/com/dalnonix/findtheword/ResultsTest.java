/*
 * Plays a two-player game through the server and checks the results screen the app opens from the
 * menu. finishGame signs the app in as one account and creates an opponent, and the opponent
 * searches a game. It picks a word valid for the game's first category and letter from that
 * category's asset file, and each account sends its word list. openFinishedGame opens the first
 * item of the menu's finished list and settles so the server reply has arrived. Stats are read
 * from the MyMultiStats preferences to check they are saved once across refreshing and reopening.
 */
package com.dalnonix.findtheword;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Spinner;

import com.dalnonix.findtheword.billing.InAppBillingHelper;
import com.dalnonix.findtheword.bobj.Category;

import java.time.Duration;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Issue 3, job 9: a finished game opened from the menu shows the podium, the words and points, the
 * premium offer for the other player's words, whose shop shows the menu's balances, and saves the
 * stats once.
 */
@RunWith(RobolectricTestRunner.class)
public class ResultsTest extends WithServer {

	private final Application app = RuntimeEnvironment.getApplication();

	/**
	 * Signs the app in as login and plays a game against other: each sends a word list, the
	 * app's with appWord and the other's with otherWord in the first category ("" for a valid
	 * word there). Returns the valid word.
	 */
	private String finishGame(String login, String other, String appWord, String otherWord) throws Exception {
		String myToken = OtherDevice.signInApp(app, login);
		String otherToken = OtherDevice.token(OtherDevice.signUp(other));
		// Only the opponent searches. The game's id, letter and first category id all come from
		// the reply's result object.
		JSONObject game = OtherDevice.call("game/search-game", otherToken, "language_id", "2").getJSONObject("result");
		String cid = game.getJSONArray("categories").getJSONObject(0).getString("cid");
		Category category = new Category();
		category.setAssetFile("lang_2/" + cid + ".txt");
		// The asset path lang_2/<cid>.txt is the file findWordByLetter reads to choose a word for
		// the game's letter.
		String valid = category.findWordByLetter(app, game.getString("letter").charAt(0));
		// An empty argument sends the valid word; any other text is sent as given, for example XYZ
		// as an invalid word.
		send(myToken, game, cid, appWord.isEmpty() ? valid : appWord);
		send(otherToken, game, cid, otherWord.isEmpty() ? valid : otherWord);
		return valid;
	}

	private static void send(String token, JSONObject game, String cid, String word) throws Exception {
		OtherDevice.call("game/my-results", token, "game_id", game.getString("id"),
				"word_list", new JSONArray().put(new JSONObject().put("cid", cid).put("w", word)).toString());
	}

	/** The screen of the menu's first finished game, opened, with the server's reply delivered. */
	private View openFinishedGame() {
		GameMenuActivity menu = MultiplayerTurnTest.menu(app);
		// Clicking item 0 starts the results activity, which AppRunner.next returns. The settle
		// lets its server request complete.
		shadowOf(menu.finishedGameListView).performItemClick(0);
		View results = AppRunner.next().getWindow().getDecorView();
		AppRunner.settle(Duration.ZERO);
		return results;
	}

	private SharedPreferences stats() {
		return app.getSharedPreferences("MyMultiStats", 0);
	}

	@Test
	public void finishedGameShowsPodiumWordsPremiumOfferAndSavesStatsOnce() throws Exception {
		String word = finishGame("ann", "ben", "", "XYZ");
		View results = openFinishedGame();
		assertEquals("ann", AppRunner.text(results, R.id.pod1TextView));
		assertEquals("ben", AppRunner.text(results, R.id.pod2TextView));
		LinearLayout rows = results.findViewById(R.id.resultsLinearLayout);
		assertEquals(word, AppRunner.text(rows.getChildAt(0), R.id.wordTextView));
		// A valid word against an invalid one gives only the app's account points: 2 for the word
		// and a total of 2. That puts it first on the podium and counts as a win.
		assertEquals("2", AppRunner.text(rows.getChildAt(0), R.id.ptsTextView));
		assertEquals("2", AppRunner.text(results, R.id.totalScoreTextView));

		// ben's words are left out for a non-premium user: the premium offer shows instead.
		Spinner players = results.findViewById(R.id.playerSpinner);
		players.setSelection(1);
		AppRunner.settle(Duration.ZERO);
		assertEquals(View.VISIBLE, results.findViewById(R.id.goPremiumLinearLayout).getVisibility());
		assertEquals(View.GONE, rows.getVisibility());
		// For a non-premium viewer, the second player's rows are hidden, the offer shows and the
		// total reads 0. The stats already hold one played game, one won game and best score 2.
		assertEquals("0", AppRunner.text(results, R.id.totalScoreTextView));
		assertEquals(1, stats().getInt("playedGames", 0));
		assertEquals(1, stats().getInt("wonGames", 0));
		assertEquals(2, stats().getInt("bestScore", 0));

		// The offer's shop shows the menu's balances, and a purchase there raises them.
		((LinearLayout) results.findViewById(R.id.goPremiumLinearLayout)).getChildAt(1).performClick();
		BillingActivity shop = (BillingActivity) AppRunner.next();
		AppRunner.settle(Duration.ZERO);
		assertEquals("3", AppRunner.text(shop, R.id.timeBonusTextView));
		InAppBillingHelper.markPaid("tips_10");
		shop.tips10Button.performClick();
		AppRunner.settle(Duration.ZERO);
		assertEquals("13", AppRunner.text(shop, R.id.tipsTextView));

		// Refreshing and reopening must show the same podium and word. playedGames must stay 1, so
		// the stats are not saved twice.
		results.findViewById(R.id.refreshImageButton).performClick();
		AppRunner.settle(Duration.ZERO);
		assertEquals("ann", AppRunner.text(results, R.id.pod1TextView));
		assertEquals(word, AppRunner.text(rows.getChildAt(0), R.id.wordTextView));
		results = openFinishedGame();
		assertEquals("ann", AppRunner.text(results, R.id.pod1TextView));
		assertEquals(1, stats().getInt("playedGames", 0));
	}

	/** A shared word scores 1 for each; the tied players share the first place, which counts as won. */
	@Test
	public void tiedPlayersShareTheFirstPlace() throws Exception {
		finishGame("cal", "dee", "", "");
		View results = openFinishedGame();
		// Both accounts sent the same valid word and score 1 each. The podium joins both names
		// with " - " in first place, leaves second empty, and the app's account counts a win.
		assertEquals("1", AppRunner.text(results, R.id.totalScoreTextView));
		assertEquals("dee - cal", AppRunner.text(results, R.id.pod1TextView));
		assertEquals("", AppRunner.text(results, R.id.pod2TextView));
		assertEquals(1, stats().getInt("wonGames", 0));
	}
}
