/*
 * Covers sign-in and access-token refresh against the game server. Accounts are made with
 * OtherDevice, and the app logs in either through LoginActivity, reached from the preferences
 * screen, or by passing a grant straight to AuthManager.handleAuthResponse. The token tests then
 * overwrite the access token with "stale", so the next request is refused and has to take the
 * refresh path. Which path ran is told by the token afterwards, the authenticated flag, the screen
 * started next, or the message shown.
 */
package com.dalnonix.findtheword;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;

import com.dalnonix.findtheword.data.AuthManager;
import com.dalnonix.findtheword.data.PrefsStore;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowPausedAsyncTask;

/**
 * Job 2 with the stand-in game server: login from the preferences, the reply kept encrypted, a
 * wrong password, and the refresh of a stale access token (resent request, or back to login).
 */
@RunWith(RobolectricTestRunner.class)
public class LoginSessionTest extends WithServer {

	private final Application app = RuntimeEnvironment.getApplication();

	@Test
	public void loginKeepsTheReplyEncryptedAndPreferencesShowTheUser() throws Exception {
		OtherDevice.signUp("player1");
		PreferencesActivity preferences = (PreferencesActivity) AppRunner.start(new Intent(app, PreferencesActivity.class));
		preferences.findViewById(R.id.disconnectButton).performClick();
		// The login screen was started for a result; the request is kept so the login's result
		// code can be handed back to the preferences screen later.
		ShadowActivity.IntentForResult request = shadowOf(preferences).peekNextStartedActivityForResult();
		LoginActivity login = (LoginActivity) AppRunner.next();
		// The sign-in field takes the e-mail address as well, in any case; the reply names the login.
		logIn(login, "Player1@Example.com", OtherDevice.PASSWORD);
		AlertDialog dialog = (AlertDialog) AppRunner.dialog();
		// A successful login shows a confirmation dialog, and its positive button closes the login
		// screen.
		assertEquals(app.getString(R.string.you_are_now_logged_in), shadowOf(dialog).getMessage().toString());
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		AppRunner.settle(Duration.ZERO);
		assertTrue(login.isFinishing());

		// A new AuthManager reads what the login stored, so these checks see persisted state and
		// not the login screen's memory.
		AuthManager auth = new AuthManager(app, null);
		String token = auth.getAccessToken();
		// The stored token works: the server answers a friend-list call made with it.
		assertTrue(OtherDevice.call("game/friend-list", token).has("friend_list"));
		// MyUsrInfo is read raw as ISO-8859-1, which maps each byte to one char, so a plain-text
		// token or login would show up as a substring.
		String stored = new String(Files.readAllBytes(app.getFileStreamPath("MyUsrInfo").toPath()), StandardCharsets.ISO_8859_1);
		assertFalse(stored.contains(token) || stored.contains("player1"));
		assertEquals("player1", auth.getUsername());

		// Delivering the login's result makes the preferences screen show the user and turn its
		// button into sign out.
		shadowOf(preferences).receiveResult(request.intent, shadowOf(login).getResultCode(), null);
		assertEquals("player1", AppRunner.text(preferences, R.id.userNameTextView));
		assertEquals(app.getString(R.string.sign_out), AppRunner.text(preferences, R.id.disconnectButton));
	}

	@Test
	public void aWrongPasswordShowsTheErrorAndStaysLoggedOut() {
		OtherDevice.signUp("player2");
		LoginActivity login = (LoginActivity) AppRunner.start(new Intent(app, LoginActivity.class));
		logIn(login, "player2", "wrong-password");
		// A refused password shows the error dialog; the screen stays open and nothing is marked
		// authenticated.
		AlertDialog dialog = (AlertDialog) AppRunner.dialog();
		assertEquals(app.getString(R.string.error_title), shadowOf(dialog).getTitle().toString());
		assertFalse(login.isFinishing());
		assertFalse(new PrefsStore(app).isAuthenticated());
	}

	@Test
	public void aStaleAccessTokenIsRefreshedAndTheRequestResent() throws Exception {
		JSONObject grant = OtherDevice.signUp("stale1");
		OtherDevice.call("game/add-friend", OtherDevice.token(OtherDevice.signUp("friend1")), "friend_login", "stale1");
		AuthManager auth = new AuthManager(app, null);
		// put changes grant in place: the access token becomes "stale" while the real refresh
		// token is kept, so only a refresh can get a working token.
		auth.handleAuthResponse(grant.put("access_token", "stale"));
		// A GET: the friend list still arrives.
		FriendChooserActivity friends = (FriendChooserActivity) AppRunner.start(new Intent(app, FriendChooserActivity.class));
		AppRunner.settle(Duration.ZERO);
		// The single friend request shows, so the refused GET was resent after the refresh
		// replaced the stale token.
		assertEquals(1, friends.friendsAdapter.getCount());
		assertNotEquals("stale", auth.getAccessToken());
		assertTrue(new PrefsStore(app).isAuthenticated());

		// A POST: the menu gets the account's three tips.
		auth.handleAuthResponse(grant.put("access_token", "stale"));
		new PrefsStore(app).setFirstLaunch(false);
		GameMenuActivity menu = (GameMenuActivity) AppRunner.start(new Intent(app, GameMenuActivity.class));
		AppRunner.settle(Duration.ZERO);
		// tips reads 3 only if the POST's reply was handled after the refresh.
		assertEquals("3", menu.tips);
		assertNotEquals("stale", auth.getAccessToken());
	}

	@Test
	public void aFailedRefreshLeadsBackToLogin() throws Exception {
		JSONObject grant = OtherDevice.signUp("lost1");
		// Both tokens are unusable here, so the refresh fails; the app drops its authentication
		// and opens the login screen.
		new AuthManager(app, null).handleAuthResponse(grant.put("access_token", "stale").put("refresh_token", "unknown"));
		AppRunner.start(new Intent(app, FriendChooserActivity.class));
		AppRunner.settle(Duration.ZERO);
		assertFalse(new PrefsStore(app).isAuthenticated());
		assertTrue(AppRunner.next() instanceof LoginActivity);
	}

	@Test
	public void aResentRequestRefusedAgainShowsThatTheSessionExpired() throws Exception {
		JSONObject grant = OtherDevice.signUp("stale2");
		new AuthManager(app, null).handleAuthResponse(grant);
		// The chooser starts with a valid token; the token is made stale only afterwards, so it is
		// the refresh click that meets the refusal.
		FriendChooserActivity friends = (FriendChooserActivity) AppRunner.start(new Intent(app, FriendChooserActivity.class));
		new AuthManager(app, null).handleAuthResponse(grant.put("access_token", "stale"));
		// The refresh token is used once more just before the resend (the first request sent with
		// the refreshed token), which makes the resent access token stale too.
		boolean[] usedAgain = {false};
		// Every AsyncTask passes through this executor; usedAgain limits the extra refresh to one,
		// so later tasks run untouched.
		ShadowPausedAsyncTask.overrideExecutor(task -> {
			if (!usedAgain[0] && !"stale".equals(new AuthManager(app, null).getAccessToken())) {
				usedAgain[0] = true;
				OtherDevice.call("oauth/access-token", "", "grant_type", "refresh_token", "refresh_token", grant.optString("refresh_token"));
			}
			task.run();
		});
		friends.findViewById(R.id.refreshImageButton).performClick();
		AppRunner.settle(Duration.ZERO);
		assertTrue(usedAgain[0]);
		// The resend is refused again, and instead of refreshing once more the app shows the 401
		// message.
		assertEquals(app.getString(R.string.error_401), AppRunner.message());
	}

	/**
	 * Fills both fields, clicks login and settles, so the server reply and its dialog are in place
	 * when the caller checks.
	 */
	private static void logIn(LoginActivity login, String name, String password) {
		login.emailEditText.setText(name);
		login.passwordEditText.setText(password);
		login.findViewById(R.id.loginButton).performClick();
		AppRunner.settle(Duration.ZERO);
	}
}
