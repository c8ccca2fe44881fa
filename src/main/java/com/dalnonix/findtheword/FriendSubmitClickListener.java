/*
 * Submit handler on the friend chooser. It collects the user ids of the checked rows and sends a
 * create-game request with them and the activity's language id. The activity serves as both
 * context and response handler.
 */
package com.dalnonix.findtheword;

import android.content.ContentValues;
import android.util.SparseBooleanArray;
import android.view.View;

import com.dalnonix.findtheword.data.ApiRequests;

import java.util.ArrayList;
import java.util.List;

/**
 * Creates a game in the chosen language with the checked friends; the reply (type 1) closes the
 * screen.
 */
class FriendSubmitClickListener implements View.OnClickListener {
	final FriendChooserActivity activity;

	FriendSubmitClickListener(FriendChooserActivity friendChooserActivity) {
		this.activity = friendChooserActivity;
	}

	@Override
	public void onClick(View v) {
		final SparseBooleanArray checked = activity.friendsList.getCheckedItemPositions();
		final List<String> friendIds = new ArrayList<String>();

		// The sparse array can keep unchecked positions with the value false, so each value is
		// tested; for example, rows 0 and 2 checked give two ids.
		for (int i = 0; i < checked.size(); i++) {
			if (checked.valueAt(i)) {
				friendIds.add(activity.friendsAdapter.getItem(checked.keyAt(i)).getUserId());
			}
		}

		final ContentValues values = new ContentValues();
		// A JSON array of user ids, e.g. ["12","34"]
		values.put("friends", activity.jsonHelper.toJson(friendIds));
		values.put("language_id", activity.languageId);
		ApiRequests.createGame(activity, activity, values);
	}

}
