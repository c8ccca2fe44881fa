/*
 * Lets the player manage a friends list and pick friends for a new game. onCreate wires the views
 * and adapter, then refreshFriends fetches the list. Replies arrive in handleResponse, which sends
 * request types 2 to 5 to handleFriendList and type 1 to handleCreateGameResponse. The loading
 * flag ties the refresh icon's spin to an outstanding fetch: refreshFriends sets it and starts the
 * spin, and the finally block in handleFriendList stops both. The play button stays hidden when
 * the intent carries no language_id.
 */
package com.dalnonix.findtheword;

import android.app.Activity;
import android.content.ContentValues;
import android.os.Bundle;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;

import com.dalnonix.findtheword.adapter.FriendAdapter;
import com.dalnonix.findtheword.bobj.UserSummary;
import com.dalnonix.findtheword.data.ApiRequests;
import com.dalnonix.findtheword.data.AuthManager;
import com.dalnonix.findtheword.data.ErrorResponse;
import com.dalnonix.findtheword.data.ResponseHandler;

import java.util.ArrayList;
import java.util.Collections;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FriendChooserActivity extends Activity implements ResponseHandler {

	ListView friendsList;
	EditText loginInput;
	/**
	 * Backing list shared with friendsAdapter; it is cleared and refilled in place, so the adapter
	 * keeps the same reference.
	 */
	private ArrayList<UserSummary> friends;
	FriendAdapter friendsAdapter;
	com.google.gson.Gson jsonHelper;
	String languageId;
	private ImageButton searchButton;
	private Button playButton;
	private ImageButton refreshButton;
	private boolean loading;
	private Animation spinAnimation;
	private ImageView refreshIcon;

	/**
	 * Replaces the whole list with the response's friend_list, dropping entries whose version is
	 * -1. It then sorts by UserSummary's natural order and tells the adapter to redraw.
	 */
	private void handleFriendList(final JSONObject response) {
		try {
			final ErrorResponse error = new ErrorResponse(this, response);

			if (!error.hasError()) {

				friends.clear();

				final JSONArray jsonFriends = response
						.getJSONArray("friend_list");

				for (int i = 0; i < jsonFriends.length(); i++) {
					final UserSummary friend = new UserSummary(
							jsonFriends.getJSONObject(i));
					if (friend.getVersion() != -1) {
						friends.add(friend);
					}
				}
				Collections.sort(friends);
				friendsAdapter.notifyDataSetChanged();
			} else {
				error.showError();
			}
		} catch (final JSONException e) {
			e.printStackTrace();
		} finally {
			// Runs even after an error response or parse failure, so a failed fetch still stops
			// the spinner and lets refreshFriends issue a new request.
			if (loading) {
				spinAnimation.cancel();
				loading = false;
			}
		}
	}

	private void setupListeners() {
		searchButton.setOnClickListener(new SearchClickListener(this));
		playButton.setOnClickListener(new FriendSubmitClickListener(this));
		refreshButton.setOnClickListener(new FriendRefreshClickListener(this));
	}

	private void handleCreateGameResponse(JSONObject response) {
		try {
			final ErrorResponse error = new ErrorResponse(this, response);

			if (!error.hasError()) {
				// A successful reply closes the chooser; on error the screen stays open and the
				// error is shown.
				finish();
			} else {
				error.showError();
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Does nothing while a fetch is outstanding, so repeated taps send only one request at a time.
	 */
	final void refreshFriends() {
		if (!loading) {
			refreshIcon.startAnimation(spinAnimation);
			loading = true;
			ApiRequests.getFriendList(this, this, new ContentValues());
		}
	}

	protected void searchFriend() {
		final ContentValues values = new ContentValues();
		values.put("friend_login", loginInput.getText().toString().trim());
		ApiRequests.addFriend(this, this, values);
	}

	@Override
	public void handleResponse(JSONObject response, int requestType) {
		switch (requestType) {
		case 1: {
			handleCreateGameResponse(response);
			break;
		}
		case 2: {
			// Only replies of type 2 empty the search field before the list is redrawn.
			loginInput.setText("");
			handleFriendList(response);
			break;
		}
		case 3: {
			handleFriendList(response);
			break;
		}
		case 4: {
			handleFriendList(response);
			break;
		}
		case 5: {
			handleFriendList(response);
			break;
		}
		}

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.friendchooser);

		AuthManager authManager = new AuthManager(this, null);
		if (authManager.ensureLoggedIn()) {
			friendsList = (ListView) findViewById(R.id.friendsListView);
			refreshButton = (ImageButton) findViewById(R.id.refreshImageButton);
			refreshIcon = (ImageView) findViewById(R.id.refreshImageView);
			searchButton = (ImageButton) findViewById(R.id.searchFriendImageButton);
			loginInput = (EditText) findViewById(R.id.loginEditText);
			playButton = (Button) findViewById(R.id.playButton);

			friends = new ArrayList<UserSummary>();
			jsonHelper = new com.google.gson.Gson();

			friendsAdapter = new FriendAdapter(this,
					R.layout.check_list_item_1, friends);
			friendsList.setAdapter(friendsAdapter);
			// Multiple choice lets several friends be checked at once.
			friendsList.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
			// One full turn around the view's centre per second, repeated forever.
			spinAnimation = new RotateAnimation(0, 360, Animation.RELATIVE_TO_SELF, .5f, Animation.RELATIVE_TO_SELF, .5f);
			spinAnimation.setRepeatCount(Animation.INFINITE);
			spinAnimation.setDuration(1000);

			languageId = getIntent().getStringExtra("language_id");
			if (languageId == null) {
				// INVISIBLE hides the play button but keeps its layout space.
				playButton.setVisibility(Button.INVISIBLE);
			}

			setupListeners();

			refreshFriends();
		}

	}
}
