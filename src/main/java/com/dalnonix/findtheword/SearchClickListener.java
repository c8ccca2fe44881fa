/*
 * Button handler on the friend chooser that calls searchFriend on the activity; the search and the
 * reading of its input happen there.
 */
package com.dalnonix.findtheword;

import android.view.View;

/**
 * Adds the friend whose login is typed in the search field.
 */
class SearchClickListener implements View.OnClickListener {
	final FriendChooserActivity activity;

	SearchClickListener(FriendChooserActivity friendChooserActivity) {
		this.activity = friendChooserActivity;
	}

	@Override
	public void onClick(View v) {
		activity.searchFriend();
	}

}
