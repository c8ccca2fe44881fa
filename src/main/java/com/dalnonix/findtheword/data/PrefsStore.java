/*
 * Groups the app's SharedPreferences files: saved games, results and pending results keyed by game
 * name; option flags and a launch counter; per-id update flags; and the authentication state.
 * Every call opens its file by name and, for writes, commits synchronously and returns commit's
 * success. setAuthenticated ties the auth state to game data: changing it clears the three game
 * stores.
 */
package com.dalnonix.findtheword.data;

import android.content.Context;
import android.content.SharedPreferences;

public class PrefsStore {
	private Context context;
	
	public PrefsStore(Context context) {
		this.context = context;
	}

	public String getGame(String name) {
		SharedPreferences games = context.getSharedPreferences("MyGames", Context.MODE_PRIVATE);
		// Gives an empty JSON array string when no games are saved under name.
		return games.getString(name, "[]");
	}

	/**
	 * The first 7 calls increment and save launch_count and return false; from the 8th on the
	 * count is no longer written and the ask_for_review flag decides, default true. Trace: stored
	 * 6 becomes 7, is saved, returns false; stored 7 becomes 8 > 7, so the flag is returned.
	 */
	public boolean shouldAskForReview() {
		SharedPreferences options = context.getSharedPreferences("MyOptions", Context.MODE_PRIVATE);
		int launchCount = options.getInt("launch_count", 0);
		if ((++launchCount) > 7)
			return options.getBoolean("ask_for_review", true);
		else {
			SharedPreferences.Editor editor = options.edit();
			editor.putInt("launch_count", launchCount);
			editor.commit();
			return false;
		}
	}
	
	/**
	 * Flags are keyed by the decimal id text, so id 42 is stored under "42"; unknown ids read
	 * false.
	 */
	public boolean getUpdateFlag(int id) {
		SharedPreferences updatePrefs = context.getSharedPreferences("MyUpdates", Context.MODE_PRIVATE);
		return updatePrefs.getBoolean("" + id, false);
	}
	
	public boolean setUpdateFlag(int id, boolean updated) {
		SharedPreferences updatePrefs = context.getSharedPreferences("MyUpdates", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = updatePrefs.edit();
		editor.putBoolean("" + id, updated);
		return editor.commit();
	}
	
	public boolean saveGame(String name, String gamesJson) {
		SharedPreferences games = context.getSharedPreferences("MyGames", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = games.edit();
		editor.putString(name, gamesJson);
		return editor.commit();
	}

	public boolean setAskForReview(boolean askForReview) {
		SharedPreferences options = context.getSharedPreferences("MyOptions", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = options.edit();
		editor.putBoolean("ask_for_review", askForReview);
		return editor.commit();
	}
	
	/**
	 * Keys are "game_" + name, so name "5" reads "game_5"; with nothing stored, "{}" is returned.
	 */
	public String getResult(String name) {
		SharedPreferences results = context.getSharedPreferences("MyResults", Context.MODE_PRIVATE);
		return results.getString("game_" + name, "{}");
	}
	
	/**
	 * Reads the same launch_count that shouldAskForReview maintains but never writes it; once the
	 * stored count is at least 1, the ask_for_rewarded_vids flag is returned, default true.
	 */
	public boolean shouldAskForRewardedVideos() {
		SharedPreferences options = context.getSharedPreferences("MyOptions", Context.MODE_PRIVATE);
		int launchCount = options.getInt("launch_count", 0);
		if ((++launchCount) > 1)
			return options.getBoolean("ask_for_rewarded_vids", true);
		else {
			return false;
		}
	}

	public boolean saveResult(String name, String result) {
		SharedPreferences results = context.getSharedPreferences("MyResults", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = results.edit();
		editor.putString("game_" + name, result);
		return editor.commit();
	}
	
	public boolean setAskForRewardedVideos(boolean askForRewardedVids) {
		SharedPreferences options = context.getSharedPreferences("MyOptions", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = options.edit();
		editor.putBoolean("ask_for_rewarded_vids", askForRewardedVids);
		return editor.commit();
	}
	
	/**
	 * Uses the same "game_" key scheme as getResult, in a separate file, with "" when nothing is
	 * pending.
	 */
	public String getPendingResult(String name) {
		SharedPreferences results = context.getSharedPreferences("MyPendingResults", Context.MODE_PRIVATE);
		return results.getString("game_" + name, "");
	}
	
	public boolean isAuthenticated() {
		SharedPreferences options = context.getSharedPreferences("MyGameOptions", Context.MODE_PRIVATE);
		return options.getBoolean("auth_state", false);
	}
	
	public boolean savePendingResult(String name, String result) {
		SharedPreferences results = context.getSharedPreferences("MyPendingResults", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = results.edit();
		editor.putString("game_" + name, result);
		return editor.commit();
	}
	
	/**
	 * Compares with the stored state first: switching between true and false clears MyGames,
	 * MyPendingResults and MyResults, while writing the same value again leaves game data in
	 * place.
	 */
	public boolean setAuthenticated(boolean status) {
		SharedPreferences options = context.getSharedPreferences("MyGameOptions", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = options.edit();
		if (isAuthenticated() != status)
			clearGameData();
		editor.putBoolean("auth_state", status);
		return editor.commit();
	}
	
	public String getPreviousLetters() {
		SharedPreferences options = context.getSharedPreferences("MyGameOptions", Context.MODE_PRIVATE);
		return options.getString("previous_letters", "");
	}

	public boolean setPreviousLetters(String letters) {
		SharedPreferences options = context.getSharedPreferences("MyGameOptions", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = options.edit();
		editor.putString("previous_letters", letters);
		return editor.commit();
	}
	
	public boolean setFirstLaunch(boolean firstLaunch) {
		SharedPreferences options = context.getSharedPreferences("MyOptions", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = options.edit();
		editor.putBoolean("first_launch", firstLaunch);
		return editor.commit();
	}
	
	/**
	 * Reads true until setFirstLaunch(false) has been committed.
	 */
	public boolean isFirstLaunch() {
		SharedPreferences options = context.getSharedPreferences("MyOptions", Context.MODE_PRIVATE);
		return options.getBoolean("first_launch", true);
	}
	
	/**
	 * Removes every key in the named file; a name that has no file yet still commits as an empty
	 * file.
	 */
	public boolean clearPrefs(String prefsName) {
		SharedPreferences results = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = results.edit();
		editor.clear();
		return editor.commit();
	}
	
	public boolean setNotificationsAllowed(boolean allow) {
		SharedPreferences options = context.getSharedPreferences("MyOptions", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = options.edit();
		editor.putBoolean("allow_notif", allow);
		return editor.commit();
	}
	
	/**
	 * Notifications count as allowed until explicitly set to false.
	 */
	public boolean isNotificationsAllowed() {
		SharedPreferences options = context.getSharedPreferences("MyOptions", Context.MODE_PRIVATE);
		return options.getBoolean("allow_notif", true);
	}
	
	public boolean setSoundAllowed(boolean allow) {
		SharedPreferences options = context.getSharedPreferences("MyOptions", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = options.edit();
		editor.putBoolean("allow_sound", allow);
		return editor.commit();
	}
	
	/**
	 * Sound also defaults to allowed.
	 */
	public boolean isSoundAllowed() {
		SharedPreferences options = context.getSharedPreferences("MyOptions", Context.MODE_PRIVATE);
		return options.getBoolean("allow_sound", true);
	}
	
	/**
	 * Clears only the three game stores; MyOptions, MyGameOptions and MyUpdates keep their values.
	 */
	public void clearGameData() {
		clearPrefs("MyGames");
		clearPrefs("MyPendingResults");
		clearPrefs("MyResults");
	}
}
