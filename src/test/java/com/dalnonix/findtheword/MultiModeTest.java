/*
 * Plays multi mode in language 2, first against a random opponent and then against a friend picked
 * in the friend chooser. With no other account on the server, a random search fails but stays open
 * there. Results are checked through the game menu's new-games list and through the other
 * account's own game list on the server. The one test runs its steps in order, since each depends
 * on the games and friendships the earlier steps made.
 */
package com.dalnonix.findtheword;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.view.View;

import com.dalnonix.findtheword.data.PrefsStore;

import java.time.Duration;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Job 6 of issue 3: multi mode against a random opponent and against friends chosen in the friend
 * chooser. Its one test needs the app's account to be the server's first: the stand-in answers
 * error 12 (and keeps the search) only when no other account exists.
 */
@RunWith(RobolectricTestRunner.class)
public class MultiModeTest extends WithServer {

	private final Application app = RuntimeEnvironment.getApplication();

	private Activity multiMode() {
		// The language goes in as a string extra, and multi mode passes it on to the friend
		// chooser.
		return AppRunner.start(new Intent(app, MultiModeActivity.class).putExtra("language_id", "2"));
	}

	/**
	 * Clicks and settles, so the server reply is handled before the caller checks.
	 */
	private static void click(Activity activity, int id) {
		activity.findViewById(id).performClick();
		AppRunner.settle(Duration.ZERO);
	}

	@Test
	public void playsARandomOpponentAndCheckedFriends() throws Exception {
		String token = OtherDevice.signInApp(app, "multi1");
		Activity multi = multiMode();
		click(multi, R.id.versusRandomButton);
		// The app's account is the only one on the server, so the search ends with error 12 and
		// the screen stays open.
		assertEquals(app.getString(R.string.error_12), AppRunner.message());
		assertFalse(multi.isFinishing());

		// The kept search pairs the next player looking; then a search finds an opponent at once.
		String rival = OtherDevice.token(OtherDevice.signUp("multi2"));
		// rival's search is paired with the kept one, and its reply carries the game.
		assertTrue(OtherDevice.call("game/search-game", rival, "language_id", "2").has("result"));
		((AlertDialog) AppRunner.dialog()).getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		// With the error dialog dismissed, a second search finds an opponent at once and multi
		// mode closes.
		click(multi, R.id.versusRandomButton);
		assertTrue(multi.isFinishing());
		new PrefsStore(app).setFirstLaunch(false);
		GameMenuActivity menu = (GameMenuActivity) AppRunner.start(new Intent(app, GameMenuActivity.class));
		// Both of the app's searches made a game, giving two new games; the first lists multi2 as
		// its second player.
		assertEquals(2, menu.newGames.size());
		assertEquals("multi2", menu.newGames.get(0).getPlayers().get(1).getName());

		// Requests from both sides, with no confirm call, make the two accounts friends for the
		// chooser.
		OtherDevice.call("game/add-friend", rival, "friend_login", "multi1");
		OtherDevice.call("game/add-friend", token, "friend_login", "multi2");
		multi = multiMode();
		click(multi, R.id.versusFriendsButton);
		assertTrue(multi.isFinishing());
		FriendChooserActivity chooser = (FriendChooserActivity) AppRunner.next();
		// The chooser keeps the language from multi mode and shows its play button.
		assertEquals("2", chooser.languageId);
		assertEquals(View.VISIBLE, chooser.findViewById(R.id.playButton).getVisibility());
		// Checking the first friend and pressing play creates the game and closes the chooser.
		chooser.friendsList.performItemClick(chooser.friendsList.getChildAt(0), 0, 0);
		click(chooser, R.id.playButton);
		assertTrue(chooser.isFinishing());
		JSONArray games = OtherDevice.call("game/my-games", rival).getJSONObject("result").getJSONArray("new_games");
		// rival now has three new games; the friend game comes first, with the app's account
		// multi1 as its first player.
		assertEquals(3, games.length());
		assertEquals("multi1", games.getJSONObject(0).getJSONArray("players").getJSONObject(0).getString("n"));
	}
}
