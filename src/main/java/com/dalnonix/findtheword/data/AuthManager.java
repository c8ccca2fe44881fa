/*
 * Keeps the signed-in user's token record as one JSON object in an encrypted file and reads its
 * fields back on demand, while PrefsStore holds a separate flag saying whether a login succeeded.
 * login and refreshToken build token-request form parameters and pass them to ApiRequests with the
 * supplied ResponseHandler; the server's reply is then handed to handleAuthResponse, which
 * replaces the whole stored record. Getters reload the file on every call, so each one sees the
 * latest write.
 */
package com.dalnonix.findtheword.data;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;

import com.dalnonix.findtheword.LoginActivity;
import com.dalnonix.findtheword.R;

import org.json.JSONException;
import org.json.JSONObject;

public class AuthManager {
	private Context context;
	private ResponseHandler responseHandler;
	private PrefsStore prefs;
	private EncryptedFileStore storage;
	
	public AuthManager(Context context, ResponseHandler responseHandler) {
		this.context = context;
		this.responseHandler = responseHandler;
		this.prefs = new PrefsStore(context);
		this.storage = new EncryptedFileStore(context);
	}
	
	/**
	 * A missing file, unparsable content or absent key all yield "", because getString throws
	 * JSONException on a missing key and that is caught here.
	 */
	private String getAuthField(String fieldName) {
		String result = "";
		try {
			JSONObject authInfo = loadAuthInfo();
			if (authInfo != null)
				result = authInfo.getString(fieldName);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return result;
	}
	
	/**
	 * Read-modify-write: the whole record is reloaded, one key is set and the full object is
	 * rewritten, so the other stored fields are kept.
	 */
	private void putAuthField(String fieldName, Object fieldValue) {
		try {
			JSONObject authInfo = loadAuthInfo();
			authInfo.put(fieldName, fieldValue);
			saveAuthInfo(authInfo);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Boolean version of getAuthField; a missing record or key gives false.
	 */
	private boolean getAuthBoolean(String fieldName) {
		boolean result = false;
		try {
			JSONObject authInfo = loadAuthInfo();
			if (authInfo != null)
				result = authInfo.getBoolean(fieldName);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * Returns writeFile's result, false when crypto is unavailable or the write throws;
	 * handleAuthResponse relies on it, and loadAuthInfo must read with the same file and entity
	 * names.
	 */
	private boolean saveAuthInfo(JSONObject authInfo) {
		return storage.writeFile("MyUsrInfo", "AccessToken", authInfo.toString());
	}
	
	/**
	 * Returns null both when no record exists (readFile gives "") and when the stored text is not
	 * valid JSON.
	 */
	private JSONObject loadAuthInfo() {
		String authInfo;
		try {
			authInfo = storage.readFile("MyUsrInfo", "AccessToken");
			if (!authInfo.equals("")) {
				return new JSONObject(authInfo);
			}
		} catch (JSONException e) {
		    e.printStackTrace();
		}
		return null;
	}

	public void login(String username, String password) {
		ContentValues parameters = new ContentValues();
		parameters.put("grant_type", "password");
		parameters.put("username", username);
		parameters.put("password", password);
		parameters.put("client_id", context.getString(R.string.categories_app_id));
		parameters.put("client_secret", "");
		// GcmRegistrar stores the device registration id under this file and entity; until it
		// does, readFile returns "" here.
		parameters.put("reg_id", storage.readFile("MyDeviceInfo", "registration_id"));
		ApiRequests.requestAccessToken(context, responseHandler, parameters);
	}
	
	/**
	 * The entire reply becomes the new record, dropping premium and no_ads values set earlier;
	 * PrefsStore.setAuthenticated wipes saved game data whenever the flag changes value.
	 */
	public void handleAuthResponse(JSONObject jsonObject) {
		if (saveAuthInfo(jsonObject)) {
			prefs.setAuthenticated(true);
		} else {
			prefs.setAuthenticated(false);
		}
	}
	
	public void setPremium(boolean premium) {
		putAuthField("premium", premium);
	}
	
	/**
	 * When not authenticated, starts LoginActivity and, if the context is an Activity, finishes
	 * it; returns false so the caller can stop its own work.
	 */
	public boolean ensureLoggedIn() {
		if (!prefs.isAuthenticated()) {
			Intent intent = new Intent(context, LoginActivity.class);
			context.startActivity(intent);
			if (context instanceof Activity)
				((Activity)context).finish();
			return false;
		} else
			return true;
	}
	
	public void refreshToken() {
		ContentValues parameters = new ContentValues();
		parameters.put("grant_type", "refresh_token");
		// Taken from the stored record, so it is "" when no record or field exists.
		parameters.put("refresh_token", getRefreshToken());
		parameters.put("client_id", context.getString(R.string.categories_app_id));
		parameters.put("client_secret", "");
		ApiRequests.refreshAccessToken(context, responseHandler, parameters);
	}
	
	public void setNoAds(boolean noAds) {
		putAuthField("no_ads", noAds);
	}

	public String getAccessToken() {
		return getAuthField("access_token");
	}

	public String getRefreshToken() {
		return getAuthField("refresh_token");
	}

	public String getUsername() {
		return getAuthField("username");
	}

	public boolean isPremium() {
		return getAuthBoolean("premium");
	}

	public boolean hasNoAds() {
		return getAuthBoolean("no_ads");
	}
}
