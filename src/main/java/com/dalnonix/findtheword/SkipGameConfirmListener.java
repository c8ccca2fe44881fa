/*
 * Yes-button handler for the skip dialog. It reads the game at the activity's selectedIndex, so
 * that index must be set before the dialog opens. It sends the result request with the activity as
 * both context and reply handler.
 */
package com.dalnonix.findtheword;

import android.content.ContentValues;
import android.content.DialogInterface;

import com.dalnonix.findtheword.data.ApiRequests;

/**
 * Skips the selected new game by sending an empty word list for it; the reply, code 7, moves it
 * to pending.
 */
class SkipGameConfirmListener implements DialogInterface.OnClickListener {
	final GameMenuActivity activity;
	
	SkipGameConfirmListener(GameMenuActivity gameMenuActivity)
	{
		this.activity  = gameMenuActivity;
	}
	@Override
	public void onClick(DialogInterface dialog, int which) {
		ContentValues values = new ContentValues();
		values.put("game_id", activity.newGames.get(activity.selectedIndex).getId());
		values.put("word_list", "[]");
		ApiRequests.getMyResults(activity, activity, values);
	}

}
