/*
 * Checks three data classes without a server. ErrorResponse reads both error shapes and maps codes
 * to messages, AuthManager keeps the login reply in an encrypted file, and PrefsStore wipes saved
 * games when the login state changes and gates the rewarded-video prompt. Each check uses the
 * Robolectric application context directly. Only the message check opens an activity and passes it
 * to ErrorResponse, so that its dialog has a screen to show on.
 */
package com.dalnonix.findtheword;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.dalnonix.findtheword.data.AuthManager;
import com.dalnonix.findtheword.data.ErrorResponse;
import com.dalnonix.findtheword.data.PrefsStore;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The rules jobs 9 and 10 rest on: server error replies, the encrypted login store and the
 * login-state and launch-count preferences.
 */
@RunWith(RobolectricTestRunner.class)
public class DataRulesTest {

	private final Context app = RuntimeEnvironment.getApplication();

	@Test
	public void errorResponseReadsBothShapesAndShowsTheMatchingMessage() throws Exception {
		// A string error maps to a code: invalid_request to 400, access_denied to 401, and any
		// other string, such as server_error, to 0.
		assertError("{\"error\":\"invalid_request\"}", true, 400);
		assertError("{\"error\":\"access_denied\"}", true, 401);
		assertError("{\"error\":\"server_error\"}", true, 0);
		// In the object shape the occurred flag and code are read as given, so occurred false with
		// code 0 is no error at all.
		assertError("{\"error\":{\"occurred\":true,\"code\":7}}", true, 7);
		assertError("{\"error\":{\"occurred\":false,\"code\":0}}", false, 0);
		// With no error key there is no error and the code is 0.
		assertError("{\"result\":{}}", false, 0);

		Activity activity = AppRunner.start(new Intent(app, ReminderActivity.class));
		new ErrorResponse(activity, new JSONObject("{\"error\":{\"occurred\":true,\"code\":7}}")).showError();
		assertEquals(app.getString(R.string.error_7), AppRunner.message());
		// A code with no message of its own, 999 here, falls back to error_default_msg.
		new ErrorResponse(activity, new JSONObject("{\"error\":{\"occurred\":true,\"code\":999}}")).showError();
		assertEquals(app.getString(R.string.error_default_msg), AppRunner.message());
	}

	@Test
	public void loginReplyIsStoredEncryptedAndFlagsKeepTheOtherFields() throws Exception {
		new AuthManager(app, null).handleAuthResponse(new JSONObject(
				"{\"access_token\":\"token-4f9d2\",\"refresh_token\":\"r\",\"username\":\"me\",\"premium\":false,\"no_ads\":false}"));
		// ISO_8859_1 maps each byte to exactly one char, so contains can search bytes that are not
		// valid text.
		String stored = new String(Files.readAllBytes(new File(app.getFilesDir(), "MyUsrInfo").toPath()), StandardCharsets.ISO_8859_1);
		// Neither the token nor a JSON key name appears in the file, so the reply is not kept as
		// plain text.
		assertFalse(stored.contains("token-4f9d2"));
		assertFalse(stored.contains("username"));

		// A new AuthManager reads back from the stored file, so the values below come from disk
		// and not from the instance that saved them.
		AuthManager auth = new AuthManager(app, null);
		assertTrue(new PrefsStore(app).isAuthenticated());
		assertEquals("me", auth.getUsername());
		assertFalse(auth.isPremium());
		assertFalse(auth.hasNoAds());
		// Each flag setter rewrites the store and keeps the username and both tokens, as the later
		// assertions show.
		auth.setPremium(true);
		auth.setNoAds(true);
		assertTrue(auth.isPremium());
		assertTrue(auth.hasNoAds());
		assertEquals("me", auth.getUsername());
		assertEquals("token-4f9d2", auth.getAccessToken());
		assertEquals("r", auth.getRefreshToken());
	}

	@Test
	public void loginStateChangeWipesGamesAndRewardedVideosWaitForTheSecondLaunch() {
		PrefsStore prefs = new PrefsStore(app);
		prefs.saveGame("new", "[1]");
		prefs.saveResult("7", "{\"a\":1}");
		// Setting the same login state again keeps saved games. Only a change, false to true here,
		// wipes games to "[]" and results to "{}".
		prefs.setAuthenticated(false);
		assertEquals("[1]", prefs.getGame("new"));
		prefs.setAuthenticated(true);
		assertEquals("[]", prefs.getGame("new"));
		assertEquals("{}", prefs.getResult("7"));
		prefs.saveGame("new", "[2]");
		prefs.setAuthenticated(true);
		assertEquals("[2]", prefs.getGame("new"));
		// The change back to false wipes games again.
		prefs.setAuthenticated(false);
		assertEquals("[]", prefs.getGame("new"));

		// The rewarded-video prompt stays off until shouldAskForReview has run once, and
		// setAskForRewardedVideos(false) turns it back off.
		assertFalse(prefs.shouldAskForRewardedVideos());
		prefs.shouldAskForReview();
		assertTrue(prefs.shouldAskForRewardedVideos());
		prefs.setAskForRewardedVideos(false);
		assertFalse(prefs.shouldAskForRewardedVideos());
	}

	/**
	 * The JSON text is passed as the assertion message, so a failure names the case that broke.
	 */
	private void assertError(String json, boolean occurred, int code) throws Exception {
		ErrorResponse error = new ErrorResponse(app, new JSONObject(json));
		assertEquals(json, occurred, error.hasError());
		assertEquals(json, code, error.getErrorCode());
	}
}
