/*
 * Starts a game search through ApiRequests.searchGame with language_id as its only parameter,
 * passing the activity as both of the first two arguments.
 */
package com.dalnonix.findtheword;

import android.content.ContentValues;
import android.view.View;

import com.dalnonix.findtheword.data.ApiRequests;

class SaveMultiModeClickListener implements View.OnClickListener {
	final MultiModeActivity activity;
	
	SaveMultiModeClickListener(MultiModeActivity multiModeActivity)
	{
		this.activity = multiModeActivity;
	}

	@Override
	public void onClick(View v) {
		 ContentValues params = new ContentValues();
		 params.put("language_id", activity.languageId);
		 ApiRequests.searchGame(activity, activity, params);

	}

}
