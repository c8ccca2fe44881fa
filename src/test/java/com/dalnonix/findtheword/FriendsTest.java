/*
 * Drives the friend chooser against the game server with two or three accounts. The app's user is
 * signed in through OtherDevice.signInApp, and the other accounts act through their tokens with
 * OtherDevice.call. After each click or dialog answer, settling for 100 ms delivers the server
 * reply before rows renders the list. rows turns each row into its name plus markers for its
 * buttons, so one string comparison covers the whole list. The second test checks the refusals,
 * shown as dialogs with the server's message.
 */
package com.dalnonix.findtheword;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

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
 * Job 7 of issue 3: the friend chooser adds a friend by login, confirms a request, removes friends
 * with and without a block and refreshes, against the stand-in server; then its refusals.
 */
@RunWith(RobolectricTestRunner.class)
public class FriendsTest extends WithServer {

	private final Application app = RuntimeEnvironment.getApplication();
	/**
	 * Set by open; rows and button read whichever chooser was opened last.
	 */
	private FriendChooserActivity chooser;

	private void open(String languageId) {
		// A null language id opens the chooser for managing friends only, and the play button is
		// then hidden.
		chooser = (FriendChooserActivity) AppRunner.start(new Intent(app, FriendChooserActivity.class)
				.putExtra("language_id", languageId));
	}

	private void click(View view) {
		view.performClick();
		// 100 ms is enough for the synchronous task's posted reply to run.
		AppRunner.settle(Duration.ofMillis(100));
	}

	private void answer(int button) {
		((AlertDialog) AppRunner.dialog()).getButton(button).performClick();
		AppRunner.settle(Duration.ofMillis(100));
	}

	private void add(String login) {
		((EditText) chooser.findViewById(R.id.loginEditText)).setText(login);
		click(chooser.findViewById(R.id.searchFriendImageButton));
	}

	/** The names the list shows, each with the row's buttons: "+" accept, "x" remove, "[]" check box. */
	private List<String> rows() {
		List<String> rows = new ArrayList<>();
		// Only rows that currently exist as child views are read.
		for (int i = 0; i < chooser.friendsList.getChildCount(); i++) {
			View row = chooser.friendsList.getChildAt(i);
			rows.add(((TextView) row.findViewById(R.id.textView1)).getText()
					+ (row.findViewById(R.id.confirmButton1) != null ? " +" : "")
					+ (row instanceof com.dalnonix.findtheword.view.CheckableLayout ? " []" : "") + " x");
		}
		return rows;
	}

	/**
	 * Rows are counted from the top of the visible list.
	 */
	private View button(int row, int id) {
		return chooser.friendsList.getChildAt(row).findViewById(id);
	}

	@Test
	public void addsConfirmsRefreshesAndRemovesFriends() throws Exception {
		OtherDevice.signInApp(app, "friend1");
		String asked = OtherDevice.token(OtherDevice.signUp("friend2"));
		String asking = OtherDevice.token(OtherDevice.signUp("friend3"));
		// The incoming request from friend3 exists before the chooser opens, so it shows first,
		// with an accept button.
		OtherDevice.call("game/add-friend", asking, "friend_login", "friend1");
		open(null);
		assertEquals(View.INVISIBLE, chooser.findViewById(R.id.playButton).getVisibility());
		assertEquals("[friend3 + x]", rows().toString());

		// The login is typed with spaces around it and is still found; on success the field is
		// cleared.
		add(" friend2 ");
		assertEquals("", ((EditText) chooser.findViewById(R.id.loginEditText)).getText().toString());
		// An outgoing request that is not yet accepted shows no check box.
		assertEquals("[friend2 x, friend3 + x]", rows().toString());
		// Accepting friend3 turns its row checkable, so it can be picked for a game.
		click(button(1, R.id.confirmButton1));
		assertEquals("[friend2 x, friend3 [] x]", rows().toString());
		// friend2 accepts from its own side, using friend1's uid as the first entry of friend2's
		// list.
		OtherDevice.call("game/confirm-friend", asked, "friend_id", friends(asked).getJSONObject(0).getString("uid"));
		click(chooser.findViewById(R.id.refreshImageButton));
		assertEquals("[friend2 [] x, friend3 [] x]", rows().toString());

		// Removed without a block: the other side's list is empty too.
		click(button(1, R.id.deleteButton1));
		// The first dialog confirms the removal and the second asks about blocking; the negative
		// answer removes without a block.
		answer(AlertDialog.BUTTON_POSITIVE);
		answer(AlertDialog.BUTTON_NEGATIVE);
		assertEquals("[friend2 [] x]", rows().toString());
		assertEquals(0, friends(asking).length());
		// Blocked: the other side keeps the pair as version -1, which its app leaves out.
		click(button(0, R.id.deleteButton1));
		// Two positive answers remove friend2 and block it.
		answer(AlertDialog.BUTTON_POSITIVE);
		answer(AlertDialog.BUTTON_POSITIVE);
		assertEquals("[]", rows().toString());
		assertEquals(-1, friends(asked).getJSONObject(0).getInt("v"));
		// A new request from the blocked side after a refresh still does not appear in friend1's
		// list.
		OtherDevice.call("game/add-friend", asked, "friend_login", "friend1");
		click(chooser.findViewById(R.id.refreshImageButton));
		assertEquals("[]", rows().toString());
	}

	@Test
	public void refusalsShowTheServersMessage() throws Exception {
		OtherDevice.signInApp(app, "lone1");
		OtherDevice.signUp("lone2");
		// A language id is given so the play button is usable for the last check.
		open("2");
		add("nobody");
		assertEquals(app.getString(R.string.error_10), AppRunner.message());
		answer(AlertDialog.BUTTON_NEGATIVE);
		// Adding one's own login is refused too.
		add("lone1");
		assertEquals(app.getString(R.string.error_11), AppRunner.message());
		answer(AlertDialog.BUTTON_NEGATIVE);

		// A request not yet accepted can't make a game.
		add("lone2");
		// The request to lone2 goes out without any dialog.
		assertNull(AppRunner.dialog());
		// Selects the pending request's row so that play tries to start a game with it.
		chooser.friendsList.performItemClick(chooser.friendsList.getChildAt(0), 0, 0);
		click(chooser.findViewById(R.id.playButton));
		assertEquals(app.getString(R.string.error_17), AppRunner.message());
		assertFalse(chooser.isFinishing());
	}

	/**
	 * Asks the server directly for the friend list of the account that owns the token.
	 */
	private static JSONArray friends(String token) throws Exception {
		return OtherDevice.call("game/friend-list", token).getJSONArray("friend_list");
	}
}
