/*
 * Shows the end-of-round screen for a multiplayer game and submits the player's words. onCreate
 * reads the Game from the intent and takes any word list still saved for this game in PrefsStore,
 * or else builds one from the categories. It then renders the list with populateResults and sends
 * it through ApiRequests.getMyResults. The reply comes back through handleResponse, where
 * handleSubmitResult either clears the saved list or stores it again for a later retry. Every
 * lifecycle callback is forwarded to Chartboost, which also gets the first chance to handle the
 * back button.
 */
package com.dalnonix.findtheword;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.chartboost.sdk.Chartboost;
import com.dalnonix.findtheword.bobj.Category;
import com.dalnonix.findtheword.bobj.Game;
import com.dalnonix.findtheword.data.ApiRequests;
import com.dalnonix.findtheword.data.AuthManager;
import com.dalnonix.findtheword.data.ErrorResponse;
import com.dalnonix.findtheword.data.PrefsStore;
import com.dalnonix.findtheword.data.ResponseHandler;

import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class EndGameMultiActivity extends Activity implements ResponseHandler {

	private Game game;
	private PrefsStore wordListStore;
	private List<Category> categories;
	/**
	 * JSON array of {cid, w} objects, one per category; an empty string means nothing is pending
	 * for this game.
	 */
	private String wordListJson;
	/**
	 * Filled in populateResults so each JSON entry's cid can be turned back into a category name.
	 */
	private HashMap<String, Category> categoriesById;
	private TextView contentText;
	private TextView letterText;
	private LinearLayout resultsLayout;
	private AuthManager authManager;

	/**
	 * Builds the rows in two passes: first one inflated row per game category is added to
	 * resultsLayout, then row i is filled from the i-th entry of wordListJson, so the row order
	 * follows the JSON order rather than the category list.
	 */
	private void populateResults() {
		try {
			JSONArray arCategories = new JSONArray(wordListJson);

			for (int i = 0; i < categories.size(); i++) {
				categoriesById.put(categories.get(i).getCategoryId(),
						categories.get(i));
			}

			LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);

			for (int j = 0; j < game.getCategories().size(); j++) {

				final View result = inflater.inflate(
						R.layout.result_list_layout, resultsLayout, false);
				// Rows 0, 2, 4 and so on get a translucent black tint (alpha 40 of 255), which
				// stripes the list.
				if (j % 2 == 0)
					result.setBackgroundColor(Color.argb(40, 0, 0, 0));
				resultsLayout.addView(result);
			}
			for (int i = 0; i < resultsLayout.getChildCount(); i++) {

				LinearLayout layout = (LinearLayout) resultsLayout
						.getChildAt(i);
				// If the JSON array has fewer entries than there are rows, this throws and the
				// remaining rows stay empty.
				JSONObject data = arCategories.getJSONObject(i);

				TextView categoryText;
				TextView wordText;
				TextView pointsText;
				categoryText = (TextView) layout
						.findViewById(R.id.categoryTextView);
				wordText = (TextView) layout.findViewById(R.id.wordTextView);
				pointsText = (TextView) layout.findViewById(R.id.ptsTextView);
				categoryText.setText(categoriesById.get(
						data.getString("cid")).getName());
				wordText.setText(data.getString("w"));
				pointsText.setVisibility(TextView.GONE);
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}

	}

	/**
	 * On success the stored pending list is cleared, so the next visit rebuilds it from the
	 * categories; on failure the current list is stored, so reopening the screen resubmits the
	 * same words.
	 */
	private void handleSubmitResult(final JSONObject response) {
		try {

			ErrorResponse error = new ErrorResponse(this, response);
			if (!error.hasError()) {
				contentText.setText(getText(R.string.word_list_sent_now_wait));
				setResult(RESULT_OK);
				if (!wordListJson.equals("")) {
					wordListStore.savePendingResult(game.getId(), "");
				}
			} else {
				contentText.setText(getText(R.string.error_occurred));
				// Keep the word list so it can be sent again later
				wordListStore.savePendingResult(game.getId(), wordListJson);
			}

			// The interstitial runs after either outcome, but only for users who are neither
			// premium nor marked ad-free.
			if (!authManager.isPremium() && !authManager.hasNoAds())
				Chartboost.showInterstitial("Default");

		} catch (JSONException e) {
			e.printStackTrace();
			contentText.setText(getText(R.string.error_occurred));
		}
	}

	/**
	 * An entry whose put fails is left out, so the array can be shorter than categories.
	 */
	private void buildWordListJson() {
		JSONArray words = new JSONArray();

		for (Category c : categories) {
			JSONObject json = new JSONObject();

			try {
				json.put("cid", c.getCategoryId());
				json.put("w", c.getWord());

				words.put(json);
			} catch (JSONException e) {
				e.printStackTrace();
			}

		}
		wordListJson = words.toString();
	}

	private void saveWordList() {
		ContentValues values = new ContentValues();
		values.put("game_id", game.getId());
		values.put("word_list", wordListJson);

		ApiRequests.getMyResults(this, this, values);
	}

	@Override
	public void handleResponse(JSONObject response, int requestType) {
		switch (requestType) {
		case 7: {
			handleSubmitResult(response);
			break;
		}
		}
	}

	@Override
	public void onBackPressed() {
		if (!Chartboost.onBackPressed())
			super.onBackPressed();
	}

	@Override
	public void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Chartboost.startWithAppId(this, getString(R.string.cb_app_id),
				getString(R.string.cb_app_signature));
		Chartboost.onCreate(this);

		setContentView(R.layout.endgamemulti);
		authManager = new AuthManager(this, null);
		if (authManager.ensureLoggedIn()) {

			contentText = (TextView) findViewById(R.id.contentTextView);
			letterText = (TextView) findViewById(R.id.letterTextView);

			resultsLayout = (LinearLayout) findViewById(R.id.resultsLinearLayout);

			game = getIntent().getParcelableExtra("game");
			categories = game.getCategories();
			categoriesById = new HashMap<String, Category>();

			letterText.setText(String.valueOf(game.getLetter()));

			wordListStore = new PrefsStore(this);

			wordListJson = wordListStore.getPendingResult(game.getId());

			if (wordListJson.equals(""))
				buildWordListJson();

			populateResults();

			saveWordList();
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		Chartboost.onDestroy(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		Chartboost.onPause(this);
	}

	@Override
	public void onResume() {
		super.onResume();
		Chartboost.onResume(this);
	}

	@Override
	public void onStart() {
		super.onStart();
		Chartboost.onStart(this);
	}

	@Override
	public void onStop() {
		super.onStop();
		Chartboost.onStop(this);
	}

}
