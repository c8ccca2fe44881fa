/*
 * Turns each click on the view this listener is attached to into a call to the activity's
 * refreshFriends method.
 */
package com.dalnonix.findtheword;

import android.view.View;

/**
 * Reloads the friend list on demand.
 */
class FriendRefreshClickListener implements View.OnClickListener {
	/**
	 * The listener keeps this activity for its whole lifetime, and every click calls back into
	 * this same instance.
	 */
	final FriendChooserActivity activity;

	FriendRefreshClickListener(FriendChooserActivity friendChooserActivity) {
		this.activity = friendChooserActivity;
	}

	@Override
	public void onClick(View v) {
		activity.refreshFriends();
	}

}
