/*
 * Drives the game menu against a live game server. The helpers create accounts, friendships and
 * games through OtherDevice calls. The menu is then started and settled so its server requests
 * finish, and the list adapters and the PrefsStore cache are read back as bracketed id strings for
 * comparison. Each test builds its server state before starting the menu, because the menu fetches
 * only when it starts or when refresh is clicked. The refresh button stands in for the periodic
 * poll, which runs on a real thread that settling does not drive.
 */
package com.dalnonix.findtheword;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.widget.Adapter;
import android.widget.ListView;

import com.dalnonix.findtheword.bobj.Game;
import com.dalnonix.findtheword.data.PrefsStore;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Job 5 of issue 3: the game menu fed by the stand-in server (new, pending and finished lists,
 * their cache, refresh, the unviewed count, load more). The 15 s poll runs on a real executor
 * thread, so the fake clock can't drive it: the refresh button, which makes the same call, is used.
 */
@RunWith(RobolectricTestRunner.class)
public class GameMenuServerTest extends WithServer {

	/**
	 * Shared by the helpers, so the activities, PrefsStore and string resources all see the same
	 * Robolectric application.
	 */
	private final Application app = RuntimeEnvironment.getApplication();


	/** Makes the app's account (token, login) and other friends; returns the app's uid. */
	private static String befriend(String token, String login, String other) throws Exception {
		// The other account sends the request by the app's login; the reply's friend_list, read
		// before any confirmation, has the app's account first, and its uid is what this helper
		// returns.
		JSONArray list = OtherDevice.call("game/add-friend", other, "friend_login", login).getJSONArray("friend_list");
		// The app's account then confirms: the first entry of its own friend list is the
		// requester, whose uid goes in as friend_id.
		OtherDevice.call("game/confirm-friend", token, "friend_id", OtherDevice.call("game/friend-list", token)
				.getJSONArray("friend_list").getJSONObject(0).getString("uid"));
		return list.getJSONObject(0).getString("uid");
	}

	/** A game the other account creates with the app's; with senders, they send their word lists. */
	private static String game(String other, String uid, String... senders) throws Exception {
		// Every game is made in language 2 with the app's account as the only invited friend;
		// friends is JSON array text, so the uid is wrapped as ["uid"].
		String id = OtherDevice.call("game/create-game", other, "friends", "[\"" + uid + "\"]", "language_id", "2")
				.getJSONObject("result").getString("id");
		// Each sender submits an empty word list: with no senders the game stays new for the app,
		// the app alone makes it pending, and both players make it finished.
		for (String token : senders) {
			OtherDevice.call("game/my-results", token, "game_id", id, "word_list", "[]");
		}
		return id;
	}

	private GameMenuActivity menu() {
		// Cleared before every start so the menu opens as it does on a later launch.
		new PrefsStore(app).setFirstLaunch(false);
		return (GameMenuActivity) AppRunner.start(new Intent(app, GameMenuActivity.class));
	}

	/** The ids of the games a list shows ("0" the load-more entry), or its placeholder text. */
	private static String shown(GameMenuActivity menu, int listId) {
		// Reads the adapter rather than child views, so every entry counts even when the list was
		// never laid out.
		Adapter adapter = ((ListView) menu.findViewById(listId)).getAdapter();
		List<String> items = new ArrayList<>();
		for (int i = 0; i < adapter.getCount(); i++) {
			Object item = adapter.getItem(i);
			// Non-Game items print through toString; the finished list's load-more entry prints as
			// 0, so one finished game reads [id, 0].
			items.add(item instanceof Game ? ((Game) item).getId() : item.toString());
		}
		return items.toString();
	}

	private String cached(String list) throws Exception {
		// The cache keeps each list (new, pending or finished) as a JSON array of game objects
		// under that name; only their ids are compared.
		JSONArray games = new JSONArray(new PrefsStore(app).getGame(list));
		List<String> ids = new ArrayList<>();
		for (int i = 0; i < games.length(); i++) {
			ids.add(games.getJSONObject(i).getString("id"));
		}
		return ids.toString();
	}

	@Test
	public void menuShowsTheServersListsKeepsThemAndRefreshes() throws Exception {
		String me = OtherDevice.signInApp(app, "menu1");
		String other = OtherDevice.token(OtherDevice.signUp("menu2"));
		String uid = befriend(me, "menu1", other);
		String fresh = game(other, uid);
		String pending = game(other, uid, me);
		// fresh has no word lists, pending has the app's, and finished has both players', so each
		// one lands in a different list.
		String finished = game(other, uid, me, other);

		GameMenuActivity menu = menu();
		// Settling with zero delay runs the queued server replies and UI updates before the lists
		// are read.
		AppRunner.settle(Duration.ZERO);
		assertEquals("[" + fresh + "]", shown(menu, R.id.currentGameListView));
		assertEquals("[" + pending + "]", shown(menu, R.id.pendingGameListView));
		// The finished list ends with the load-more entry after its games.
		assertEquals("[" + finished + ", 0]", shown(menu, R.id.finishedGameListView));
		assertEquals("[" + fresh + "]", cached("new"));
		assertEquals("[" + pending + "]", cached("pending"));
		assertEquals("[" + finished + "]", cached("finished"));

		// A fresh menu asks only for games finished after the cached ones and keeps those.
		String later = game(other, uid);
		menu = menu();
		AppRunner.settle(Duration.ZERO);
		// New games come back newest first, so later sits ahead of fresh.
		assertEquals("[" + later + ", " + fresh + "]", shown(menu, R.id.currentGameListView));
		assertEquals("[" + finished + ", 0]", shown(menu, R.id.finishedGameListView));

		// Refresh picks up a game the other player finished meanwhile.
		OtherDevice.call("game/my-results", me, "game_id", later, "word_list", "[]");
		OtherDevice.call("game/my-results", other, "game_id", later, "word_list", "[]");
		// The refresh click makes the same call as the poll; afterwards later has left the current
		// list and heads the finished list and its cache, ahead of the older finished game.
		menu.findViewById(R.id.refreshImageButton).performClick();
		AppRunner.settle(Duration.ZERO);
		assertEquals("[" + fresh + "]", shown(menu, R.id.currentGameListView));
		assertEquals("[" + later + ", " + finished + ", 0]", shown(menu, R.id.finishedGameListView));
		assertEquals("[" + later + ", " + finished + "]", cached("finished"));
	}

	@Test
	public void openingAFinishedGameClearsTheUnviewedCount() throws Exception {
		String me = OtherDevice.signInApp(app, "seen1");
		String other = OtherDevice.token(OtherDevice.signUp("seen2"));
		String uid = befriend(me, "seen1", other);
		game(other, uid, me, other);
		String label = app.getString(R.string.finished_games);

		GameMenuActivity menu = menu();
		AppRunner.settle(Duration.ZERO);
		// While one finished game is unviewed, the finished tab label gets two spaces and the
		// count in brackets.
		assertEquals(label + "  (1)", menu.finishedGameButton.getText().toString());
		// Clicking the first finished row opens its results, and the next menu treats that game as
		// viewed.
		menu.finishedGameListView.performItemClick(null, 0, 0);
		assertEquals(ResultActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());

		menu = menu();
		AppRunner.settle(Duration.ZERO);
		assertEquals(label, menu.finishedGameButton.getText().toString());
		// A game finished later counts alone: the viewed one stays viewed in the merged list.
		game(other, uid, me, other);
		menu.findViewById(R.id.refreshImageButton).performClick();
		AppRunner.settle(Duration.ZERO);
		// Only the newly finished game counts, giving (1) and not (2).
		assertEquals(label + "  (1)", menu.finishedGameButton.getText().toString());
	}

	@Test
	public void loadMoreAppendsTheOlderFinishedGames() throws Exception {
		String me = OtherDevice.signInApp(app, "more1");
		String other = OtherDevice.token(OtherDevice.signUp("more2"));
		String uid = befriend(me, "more1", other);
		String oldest = game(other, uid, me, other);
		// Twenty more finished games after oldest make 21 in all; the first page holds 20 of them
		// plus the load-more entry, which leaves oldest off it.
		for (int i = 0; i < 20; i++) {
			game(other, uid, me, other);
		}

		GameMenuActivity menu = menu();
		AppRunner.settle(Duration.ZERO);
		assertEquals(21, menu.finishedGames.size());
		// Position 20 is the load-more entry; the click sets loadingMore and relabels that entry
		// with the please-wait text, which is kept in its language id field.
		menu.finishedGameListView.performItemClick(null, 20, 0);
		assertTrue(menu.loadingMore);
		assertEquals(app.getString(R.string.please_wait), menu.finishedGames.get(20).getLanguageId());
		// Once the reply is handled, oldest takes position 20 and a new load-more entry follows at
		// 21.
		AppRunner.settle(Duration.ZERO);
		assertFalse(menu.loadingMore);
		assertEquals(22, menu.finishedGames.size());
		assertEquals(oldest, menu.finishedGames.get(20).getId());
		assertEquals(app.getString(R.string.load_more_games), menu.finishedGames.get(21).getLanguageId());
	}
}
