/*
 * Lets a test act as another player's device by posting URL-encoded forms to the game server's API
 * with a bearer token and parsing each JSON reply. call builds and sends every request. signUp
 * chains two calls: it creates an account, then asks for a password grant for it. signInApp hands
 * that grant to the app's AuthManager, so the app under test is signed in as the same account, and
 * returns the token for further calls. Every account shares one fixed password.
 */
package com.dalnonix.findtheword;

import android.content.Context;

import com.dalnonix.findtheword.data.AuthManager;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Another player's device talking to the stand-in game server (in a test class extending
 * WithServer), for the moves of the other accounts in a test.
 */
public final class OtherDevice {

	/**
	 * Every account made here gets this password. A repeated signUp of an existing login therefore
	 * still obtains a grant, even though the create call's reply is ignored.
	 */
	static final String PASSWORD = "secret1";

	private OtherDevice() {
	}

	/** Sends a form to https://www.wordgame.example/api/v1/endpoint and returns the JSON reply. */
	public static JSONObject call(String endpoint, String token, String... keysAndValues) {
		try {
			StringBuilder form = new StringBuilder();
			// Arguments alternate key, value, key, value. Only values are URL-encoded, so keys are
			// sent as given. An odd count would read past the end of the array.
			for (int i = 0; i < keysAndValues.length; i += 2) {
				form.append(i == 0 ? "" : "&").append(keysAndValues[i]).append('=')
						.append(URLEncoder.encode(keysAndValues[i + 1], "UTF-8"));
			}
			HttpURLConnection connection = (HttpURLConnection) new URL(
					"https://www.wordgame.example/api/v1/" + endpoint).openConnection();
			connection.setRequestProperty("Authorization", "Bearer " + token);
			connection.setDoOutput(true);
			try (OutputStream out = connection.getOutputStream()) {
				out.write(form.toString().getBytes(StandardCharsets.UTF_8));
			}
			// A non-200 reply is still read, from the error stream and parsed as JSON, so callers
			// get the server's error object instead of an exception.
			InputStream in = connection.getResponseCode() == 200 ? connection.getInputStream() : connection.getErrorStream();
			return new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
		} catch (IOException | JSONException e) {
			// I/O and JSON parse failures become unchecked, so tests can call this without throws
			// clauses.
			throw new IllegalStateException(e);
		}
	}

	/** Creates the account login (password PASSWORD) and returns the password grant's reply. */
	public static JSONObject signUp(String login) {
		call("user/create-user", "", "login", login, "password", PASSWORD, "password_confirm", PASSWORD,
				"email", login + "@example.com");
		return call("oauth/access-token", "", "grant_type", "password", "username", login, "password", PASSWORD);
	}

	/**
	 * Signs this app in as login (creating the account), as a login reply would; returns the
	 * token, for the moves made from the account's other devices.
	 */
	public static String signInApp(Context context, String login) {
		JSONObject grant = signUp(login);
		new AuthManager(context, null).handleAuthResponse(grant);
		return token(grant);
	}

	/** The access token of a grant reply. */
	public static String token(JSONObject grant) {
		return grant.optString("access_token");
	}
}
