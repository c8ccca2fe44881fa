/*
 * Requests a fresh game list at once on click, without the paused check MenuRefreshTask applies.
 */
package com.dalnonix.findtheword;

import android.view.View;

class RefreshClickListener implements View.OnClickListener {
	final GameMenuActivity activity;
	
	RefreshClickListener(GameMenuActivity gameMenuActivity)
	{
		this.activity  = gameMenuActivity;
	}
	@Override
	public void onClick(View v) {
		activity.requestGameList();

	}

}
