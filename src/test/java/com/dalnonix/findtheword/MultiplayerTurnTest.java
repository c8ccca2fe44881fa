/*
 * Plays a multiplayer turn end to end against the server. newGame signs the app in and has a fresh
 * account search, so the two share a game, and menu opens the game menu once its lists have
 * arrived. The tests then play, resend or skip that game. Word lists go out from the multi end
 * screen: a refused send is kept in PrefsStore under the game id and sent on the next opening, and
 * an empty stored value means nothing is waiting. The menu's lists, checked again after a refresh,
 * show where the game ended up on the server.
 */
package com.dalnonix.findtheword;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.dalnonix.findtheword.bobj.Game;
import com.dalnonix.findtheword.data.PrefsStore;

import java.time.Duration;
import java.util.Arrays;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Issue 3, job 8: a multiplayer turn played from the menu, its word list sent (kept and sent
 * again after a refusal), and a game skipped by long press.
 */
@RunWith(RobolectricTestRunner.class)
public class MultiplayerTurnTest extends WithServer {

	private final Application app = RuntimeEnvironment.getApplication();

	/** Signs the app in as login; a new account other searches a game and gets the app's. */
	static JSONObject newGame(Application app, String login, String other) throws Exception {
		OtherDevice.signInApp(app, login);
		// The reply's result is the shared game; the tests use its id, letter and categories.
		return OtherDevice.call("game/search-game", OtherDevice.token(OtherDevice.signUp(other)), "language_id", "2")
				.getJSONObject("result");
	}

	/** The game menu after the server's game lists arrived. */
	static GameMenuActivity menu(Application app) {
		new PrefsStore(app).setFirstLaunch(false);
		GameMenuActivity menu = (GameMenuActivity) AppRunner.start(new Intent(app, GameMenuActivity.class));
		AppRunner.settle(Duration.ZERO);
		return menu;
	}

	private static ListView pending(GameMenuActivity menu) {
		return menu.findViewById(R.id.pendingGameListView);
	}

	/** The word shown in the first row of the end screen's list. */
	private static String firstWord(Activity end) {
		// The end screen's results layout holds one row per word, and only the first row's word
		// view is read.
		LinearLayout rows = end.findViewById(R.id.resultsLinearLayout);
		return ((TextView) rows.getChildAt(0).findViewById(R.id.wordTextView)).getText().toString();
	}

	@Test
	public void gameAndResultsOpenedLoggedOutSendToLoginAndCloseCleanly() {
		// As on a device, a screen that finishes in onCreate is destroyed next, with no start or resume.
		for (Class<? extends Activity> screen : Arrays.asList(BasicGameActivity.class, ResultActivity.class)) {
			// Game mode is asked for with no account signed in; create finishes the screen and
			// starts LoginActivity, and destroy must then work although start and resume never
			// ran.
			Activity closed = Robolectric.buildActivity(screen, new Intent(app, screen).putExtra("game_mode", true)).create().destroy().get();
			assertTrue(closed.isDestroyed());
			assertEquals(LoginActivity.class, AppRunner.next().getClass());
		}
	}

	@Test
	public void turnFromTheMenuSendsTheWordListAndMovesTheGameToPending() throws Exception {
		JSONObject game = newGame(app, "amy", "bob");
		GameMenuActivity menu = menu(app);
		// Clicking the first current game opens the game screen in multi mode, with the server's
		// letter and categories.
		shadowOf(menu.currentGameListView).performItemClick(0);
		BasicGameActivity play = (BasicGameActivity) AppRunner.next();
		assertTrue(play.multiMode);
		assertEquals(game.getString("letter"), String.valueOf(play.game.getLetter()));
		assertEquals(game.getJSONArray("categories").getJSONObject(0).getString("n"), play.categories.get(0).getName());

		// The game's letter followed by OO, so letter B gives BOO.
		String word = game.getString("letter") + "OO";
		PracticeGameTest.type(play, word);
		// One validate click per category walks every page; the last page brings the end prompt,
		// which the positive button confirms.
		for (int page = 0; page < play.categories.size(); page++) {
			play.validateImageView.performClick();
		}
		((AlertDialog) AppRunner.dialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		AppRunner.settle(Duration.ZERO);
		// next returns the end screen the game started, and settling lets its send finish.
		Activity end = AppRunner.next();
		AppRunner.settle(Duration.ZERO);
		assertEquals(app.getString(R.string.word_list_sent_now_wait), AppRunner.text(end, R.id.contentTextView));
		assertEquals(word, firstWord(end));
		// An empty pending result means nothing is left to send for this game.
		assertEquals("", new PrefsStore(app).getPendingResult(game.getString("id")));

		// RESULT_OK goes back through the game screen to the menu.
		shadowOf(play).receiveResult(end.getIntent(), shadowOf(end).getResultCode(), null);
		assertTrue(play.isFinishing());
		// Passing the game screen's result on to the menu moves the game from new to pending.
		shadowOf(menu).receiveResult(play.getIntent(), shadowOf(play).getResultCode(), null);
		assertEquals(0, menu.newGames.size());
		assertEquals(1, pending(menu).getCount());
		// The server has the list: a refresh keeps the game pending.
		menu.findViewById(R.id.refreshImageButton).performClick();
		AppRunner.settle(Duration.ZERO);
		assertEquals(game.getString("id"), ((Game) pending(menu).getItemAtPosition(0)).getId());
	}

	/**
	 * A refused send keeps the list, which the next opening sends instead of the game's words. The
	 * refusal comes from the server (the app signed in as an account outside the game, error 14),
	 * since a stopped and restarted server would have forgotten the game.
	 */
	@Test
	public void refusedWordListIsKeptAndSentAgain() throws Exception {
		// The game is built from the server reply, and ZEBRA is set as the first category's word
		// to send.
		Game game = new Game(newGame(app, "cat", "dan"));
		game.getCategories().get(0).setWord("ZEBRA");
		OtherDevice.signInApp(app, "eve");
		Activity end = AppRunner.start(new Intent(app, EndGameMultiActivity.class).putExtra("game", game));
		AppRunner.settle(Duration.ZERO);
		assertEquals(app.getString(R.string.error_occurred), AppRunner.text(end, R.id.contentTextView));
		// The refusal sets RESULT_CANCELED and keeps the list under the game id.
		assertEquals(Activity.RESULT_CANCELED, shadowOf(end).getResultCode());
		assertTrue(new PrefsStore(app).getPendingResult(game.getId()).contains("ZEBRA"));

		OtherDevice.signInApp(app, "cat");
		// With the category word emptied, any ZEBRA in the sent list can only come from the stored
		// entry.
		game.getCategories().get(0).setWord("");
		end = AppRunner.start(new Intent(app, EndGameMultiActivity.class).putExtra("game", game));
		AppRunner.settle(Duration.ZERO);
		assertEquals(app.getString(R.string.word_list_sent_now_wait), AppRunner.text(end, R.id.contentTextView));
		assertEquals("ZEBRA", firstWord(end));
		// A successful send returns RESULT_OK and empties the stored entry.
		assertEquals(Activity.RESULT_OK, shadowOf(end).getResultCode());
		assertEquals("", new PrefsStore(app).getPendingResult(game.getId()));
		// No interstitial shows, so the first back press leaves the screen.
		end.onBackPressed();
		assertTrue(end.isFinishing());
	}

	@Test
	public void longPressSkipsTheGameWithAnEmptyList() throws Exception {
		JSONObject game = newGame(app, "fay", "gus");
		GameMenuActivity menu = menu(app);
		ListView list = menu.currentGameListView;
		// The long-click listener is called directly on the first row, and the confirm dialog's
		// positive button then sends an empty list for that game.
		list.getOnItemLongClickListener().onItemLongClick(list, list.getChildAt(0), 0, 0);
		((AlertDialog) AppRunner.dialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		AppRunner.settle(Duration.ZERO);
		// The game leaves the new list and shows as pending at once.
		assertEquals(0, menu.newGames.size());
		assertEquals(1, pending(menu).getCount());
		// The server took the empty list: a refresh keeps the game pending.
		menu.findViewById(R.id.refreshImageButton).performClick();
		AppRunner.settle(Duration.ZERO);
		assertEquals(game.getString("id"), ((Game) pending(menu).getItemAtPosition(0)).getId());
	}
}
