package com.dalnonix.findtheword;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.gson.Gson;
import com.dalnonix.findtheword.adapter.PlayerAdapter;
import com.dalnonix.findtheword.bobj.Category;
import com.dalnonix.findtheword.bobj.Game;
import com.dalnonix.findtheword.bobj.Player;
import com.dalnonix.findtheword.bobj.Result;
import com.dalnonix.findtheword.data.ApiRequests;
import com.dalnonix.findtheword.data.AuthManager;
import com.dalnonix.findtheword.data.ErrorResponse;
import com.dalnonix.findtheword.data.Pair;
import com.dalnonix.findtheword.data.PrefsStore;
import com.dalnonix.findtheword.data.ResponseHandler;

import java.lang.reflect.Type;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/*
 * Controller for the game results window
 */

public class ResultActivity extends Activity implements ResponseHandler {
	/**
	 * Keyed by category id and by player uid; loadPlayers rebuilds both on every showResults.
	 */
	private HashMap<String, Category> categoryMap;
	private HashMap<String, Player> playerMap;

	// Used to cancel the animation when we receive the results
	private Animation rotateAnimation;

	private Gson gson;
	private PrefsStore storage;
	private AuthManager session;

	private PlayerAdapter playerAdapter;

	private String userPlayerId;
	private String localUsername;

	private AdView adView;

	/**
	 * Set while a results request is pending, so repeated refresh taps send only one request.
	 */
	private boolean refreshing;

	private TextView pod1Text, pod2Text, pod3Text, letterText, totalScoreText;
	private ImageButton refreshButton;
	private ImageView refreshView;
	private Spinner playerSpinner;
	private LinearLayout resultsLayout;
	private LinearLayout goPremiumLayout;

	// the game for which we're showing the results
	private Game game;

	private void setupListeners() {
		playerSpinner.setOnItemSelectedListener(new PlayerSelectedListener(this));
		refreshButton.setOnClickListener(new ResultActionClickListener(this));
	}

	private void handleResponse(JSONObject json) {
		try {
			// Check if we had errors on the server
			ErrorResponse error = new ErrorResponse(this, json);
			// "{}" from storage means no result is stored yet, so stats are saved only the first
			// time a game's results arrive. This keeps a later refresh from counting the game
			// twice.
			if (!error.hasError()) {
				// We received the results
				JSONObject gameJson = json.getJSONObject("result");

				// Show results, saving the stats only if none were stored yet
				if (storage.getResult(game.getId()).equals("{}")) {
					showResults(gameJson, true);
				} else {
					showResults(gameJson, false);
				}

				// Save the results
				storage.saveResult(game.getId(), gameJson.toString());
			} else {
				error.showError();
			}
		} catch (JSONException e) {
			e.printStackTrace();
		} finally {
			// If we were waiting for results, cancel the animation and flag
			if (refreshing == true) {
				// Runs in finally, so the spinner stops even after a server error or a parse
				// failure.
				rotateAnimation.cancel();

				// Unflag
				refreshing = false;
			}
		}
	}

	@Override
	public void handleResponse(JSONObject response, int requestCode) {
		switch (requestCode) {
			// Request code 8 is the game-results reply.
			case 8:
				handleResponse(response);
				break;
		}
	}

	private void setupAdView() {

		// Create the adView
		adView = new AdView(this);

		// Look if the user is a premium user
		if (session.isPremium() || session.hasNoAds())
			return;

		// As in the practice screen, the AdView exists before the premium return so that the
		// lifecycle methods can always call it.
		adView.setAdUnitId(getString(R.string.admob_id));
		adView.setAdSize(AdSize.SMART_BANNER);

		LinearLayout layout = (LinearLayout) findViewById(R.id.adViewLinearLayout);

		// Add the adView to it
		layout.addView(adView);

		// Initiate a generic request to load it with an ad
		AdRequest adRequest = new AdRequest.Builder().addTestDevice("F12514949170596717916D6BA2BDF28D").build();
		adView.loadAd(adRequest);
	}

	// Load game data into local variables
	private void loadPlayers() {
		// Cleared so stale ids from an earlier showResults do not linger.
		categoryMap.clear();
		playerMap.clear();

		List<Category> categories = game.getCategories();
		List<Player> players = game.getPlayers();

		for (int i = 0; i < categories.size(); i++) {
			categoryMap.put(categories.get(i).getCategoryId(), categories.get(i));
		}

		// Initialize player users
		for (int i = 0; i < players.size(); i++) {
			playerMap.put(players.get(i).getUid(), players.get(i));

			// Find the local user's player
			if (players.get(i).getName().equals(localUsername)) {
				userPlayerId = players.get(i).getUid();
			}
		}
	}

	final void refreshResults() {
		// Start only if we're not already refreshing
		if (refreshing == false) {
			// Shows rotating animation
			refreshView.startAnimation(rotateAnimation);

			// Sets the refreshing flag
			refreshing = true;

			// Get the results
			ContentValues request = new ContentValues();
			request.put("game_id", game.getId());
			ApiRequests.getGameResults(this, this, request);
		}
	}

	/**
	 * Returns whether the commit succeeded. The player's total score is kept as a string, so
	 * Integer.valueOf throws if it is not numeric.
	 */
	private boolean saveStats() {
		// Looks for the user's points
		int currentPoints = Integer.valueOf(playerMap.get(userPlayerId).getScore());

		// Get the shared preference manager
		SharedPreferences sharedPreferences = getSharedPreferences("MyMultiStats", MODE_PRIVATE);
		SharedPreferences.Editor editor = sharedPreferences.edit();

		// Gets the stats
		int playedGames = sharedPreferences.getInt("playedGames", 0);
		int bestScore = sharedPreferences.getInt("bestScore", 0);
		int wonGames = sharedPreferences.getInt("wonGames", 0);
		int lostGames = sharedPreferences.getInt("lostGames", 0);
		String statsLinkedHashMapJson = sharedPreferences.getString("statsLinkedHashMap", "");

		// The stats HashMap as iterable and ordered HashMap
		Pair<String, Integer> statsMap;

		// If the sharedPrefs aren't used then we create a new HashMap
		if (statsLinkedHashMapJson.equals("")) {
			statsMap = new Pair<String, Integer>();
		} else {
			// Creates the Java type token for the HashMap
			Type type = new PlayerScoreTypeToken(this).getType();
			statsMap = gson.fromJson(statsLinkedHashMapJson, type);
		}

		// Get the shortest date representation for the current locale (remove year)
		SimpleDateFormat sdf = (SimpleDateFormat) DateFormat.getDateInstance(DateFormat.SHORT, Locale.getDefault());
		// Strips the year and one adjacent separator on each side: "M/d/yy" becomes "M/d" and
		// "dd.MM.yyyy" becomes "dd.MM". The same day in different years therefore shares one key.
		String pattern = sdf.toPattern().replaceAll("\\W?[Yy]+\\W?", "");

		// Get date string for the today's date
		sdf = new SimpleDateFormat(pattern, Locale.getDefault());
		String dateKey = sdf.format(new Date(System.currentTimeMillis()));

		// Keeps only the best score of each day.
		if (!statsMap.containsKey(dateKey)) {
			statsMap.put(dateKey, currentPoints);
		} else if (statsMap.containsKey(dateKey)) {
			// If the current score is higher than the previous score then save it
			if (currentPoints > statsMap.get(dateKey)) {
				statsMap.put(dateKey, currentPoints);
			}
		}

		// Updates played games
		editor.putString("statsLinkedHashMap", gson.toJson(statsMap));
		// Pre-increment, so the stored count already includes this game.
		editor.putInt("playedGames", ++playedGames);

		// Updates best score
		if (currentPoints > bestScore) {
			editor.putInt("bestScore", currentPoints);
		}

		// Determines if the user won or not
		if (game.getPlayers().get(0).getScore().equals(playerMap.get(userPlayerId).getScore())) {
			editor.putInt("wonGames", ++wonGames);
		} else {
			// Increments games lost
			editor.putInt("lostGames", ++lostGames);
		}

		return editor.commit();
	}

	/*
	 * Displays the results for the given player
	 */
	protected void showPlayerResults(Player player) {
		LinearLayout resultLayout;
		TextView categoryTextView, wordTextView, pointsTextView;

		// Determines if we show the results or not
		List<Result> results = player.getResults();
		// An empty result list shows the premium offer to non-premium users. Premium users keep
		// whatever layout was visible.
		if (results.size() > 0) {
			resultsLayout.setVisibility(LinearLayout.VISIBLE);
			goPremiumLayout.setVisibility(LinearLayout.GONE);

			// There is one child row per category, so results must hold at least as many entries
			// as there are rows.
			for (int j = 0; j < resultsLayout.getChildCount(); j++) {
				// Get the current result layout
				resultLayout = (LinearLayout) resultsLayout.getChildAt(j);
				Result res = results.get(j);

				// Hook the views
				categoryTextView = (TextView) resultLayout.findViewById(R.id.categoryTextView);
				wordTextView = (TextView) resultLayout.findViewById(R.id.wordTextView);
				pointsTextView = (TextView) resultLayout.findViewById(R.id.ptsTextView);

				// Fill the data
				categoryTextView.setText(categoryMap.get(res.getCategoryId()).getName());
				wordTextView.setText(res.getWord());
				pointsTextView.setText(res.getPoints());
			}
		} else {
			if (!session.isPremium()) {
				// If the user isn't premium
				resultsLayout.setVisibility(LinearLayout.GONE);
				goPremiumLayout.setVisibility(LinearLayout.VISIBLE);
			}
		}

		// Shows the total score for the player
		totalScoreText.setText(player.getScore());
	}

	/*
	 * Displays the results for each player
	 */
	public void showResults(JSONObject resultJson, boolean saveStats) throws JSONException {
		// Remove previous views added
		resultsLayout.removeAllViews();

		// Rows are rebuilt from scratch on each call; removeAllViews above drops the previous
		// ones.
		JSONObject playerJson;
		JSONArray categoriesJson, gameResultsJson, resultDtls;

		// parse game categories
		categoriesJson = resultJson.getJSONArray("categories");
		game.parseCategories(categoriesJson);

		loadPlayers();

		// Gets the game results
		gameResultsJson = resultJson.getJSONArray("game_results");

		// Loop through the game results and update each player
		for (int i = 0; i < gameResultsJson.length(); i++) {
			playerJson = gameResultsJson.getJSONObject(i);
			// Gets the player's uid
			String uid = playerJson.getString("uid");
			// Get the game result's player
			Player player = playerMap.get(uid);
			// Sets the player's total score
			player.setScore(playerJson.getString("score"));
			// Now get the details and parse them
			resultDtls = playerJson.getJSONArray("dtls");
			player.parseResults(resultDtls);
		}

		// Now that we have the results for all the players and all the categories
		// show the results in the correct format and the players in order
		List<Player> players = game.getPlayers();
		// The spinner adapter is told to redraw after the reorder.
		Collections.sort(players, new PlayerScoreComparator());
		playerAdapter.notifyDataSetChanged();

		// Fill the podium, joining the names of the players tied for the 1st place
		// (emptied first, as a refresh shows the results again)
		pod1Text.setText("");
		for (int i = 0; i < players.size(); i++) {
			// If the player shares a score with the 1st one
			if (players.get(i).getScore().equals(players.get(0).getScore())) {
				// Joins the players' names using -
				if (i > 0) {
					pod1Text.append(" - ");
				}
				pod1Text.append(players.get(i).getName());
			} else {
				switch (i) {
					case 1:
						pod2Text.setText(players.get(i).getName());
						break;

					case 2:
						pod3Text.setText(players.get(i).getName());
						break;
				}
			}
		}

		// Gets layout inflater
		LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);

		// Displays the results in the list depending on the player selected
		for (int i = 0; i < game.getCategories().size(); i++) {
			View v = inflater.inflate(R.layout.result_list_layout, resultsLayout, false);

			// Change the background color depending on the position
			if ((i % 2) == 0) {
				// Even rows get a translucent black background, alpha 40 of 255 (about 16%).
				v.setBackgroundColor(Color.argb(40, 0, 0, 0));
			}

			// Add the layout to the results one
			resultsLayout.addView(v);
		}

		// Sets the player selected by default
		playerSpinner.setSelection(0);

		// Updates the displayed score for the player
		showPlayerResults(game.getPlayers().get(0));

		// Runs last, after players are parsed and sorted, because the win check depends on that
		// order.
		if (saveStats) {
			saveStats();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.result);

		session = new AuthManager(this, null);
		// Setup stops here when the user is not logged in.
		if (!session.ensureLoggedIn()) {
			return;
		}

		localUsername = session.getUsername();

		pod1Text = (TextView) findViewById(R.id.pod1TextView);
		pod2Text = (TextView) findViewById(R.id.pod2TextView);
		pod3Text = (TextView) findViewById(R.id.pod3TextView);
		letterText = (TextView) findViewById(R.id.letterTextView);
		totalScoreText = (TextView) findViewById(R.id.totalScoreTextView);
		refreshButton = (ImageButton) findViewById(R.id.refreshImageButton);
		refreshView = (ImageView) findViewById(R.id.refreshImageView);
		playerSpinner = (Spinner) findViewById(R.id.playerSpinner);
		resultsLayout = (LinearLayout) findViewById(R.id.resultsLinearLayout);
		goPremiumLayout = (LinearLayout) findViewById(R.id.goPremiumLinearLayout);

		// Gets current game
		game = getIntent().getParcelableExtra("game");

		categoryMap = new HashMap<String, Category>();
		playerMap = new HashMap<String, Player>();

		// Prepares the player spinner
		playerAdapter = new PlayerAdapter(this, R.layout.simple_spinner_item, game.getPlayers());
		playerSpinner.setAdapter(playerAdapter);

		// Set the letter used by the game
		letterText.setText(String.valueOf(game.getLetter()));

		setupListeners();

		storage = new PrefsStore(this);

		// Get the stored results of the game
		String storedResultJson = storage.getResult(game.getId());

		// Initialize the animation
		rotateAnimation = new RotateAnimation(0, 360, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
		rotateAnimation.setRepeatCount(Animation.INFINITE);
		rotateAnimation.setDuration(1000);

		// If the results aren't found, ask the server
		if (storedResultJson.equals("{}")) {
			// Updates the results for this game
			refreshResults();
		} else {
			try {
				// Otherwise show the stored results
				showResults(new JSONObject(storedResultJson), false);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

		// Initialize JSON parser
		gson = new Gson();

		// Setup ads if necessary
		setupAdView();
	}

	@Override
	protected void onDestroy() {
		// Null when onCreate sent a logged-out user to the login screen.
		if (adView != null) {
			adView.destroy();
		}
		super.onDestroy();
	}

	/** "Go premium" button clicked, opens the billing screen */
	public void onGoPremiumButtonClicked(View v) {
		// Open premium billing activity
		startActivity(new Intent(this, BillingActivity.class).putExtra("tips", game.getRoomId()).putExtra("time_bonus", game.getSource()));
	}

	@Override
	protected void onPause() {
		super.onPause();
		adView.pause();
	}

	@Override
	protected void onResume() {
		super.onResume();
		adView.resume();
	}
}
