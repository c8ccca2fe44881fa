/*
 * Click handler for the game menu's current games list. A game whose language has no word-list
 * array resource gets the update dialog instead. Otherwise it records the clicked position and
 * starts the game screen for a result, passing the game with the player's tips and time bonus
 * counts.
 */
package com.dalnonix.findtheword;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.dalnonix.findtheword.bobj.Game;

/**
 * Plays a new game in multiplayer mode; the menu moves it to pending on a result OK.
 */
class GameItemClickListener implements AdapterView.OnItemClickListener {
	final GameMenuActivity activity;
	
	GameItemClickListener(GameMenuActivity gameMenuActivity)
	{
		this.activity  = gameMenuActivity;
	}
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The "no current games" placeholder is not a game.
		if(!activity.isGameAdapter(activity.currentGameListView))
			return;
		Game game = activity.newGames.get(position);
		// A language without word lists in this version needs an update of the app.
		if(activity.getResources().getIdentifier("file_list_" + game.getLanguageId(), "array",
				activity.getPackageName()) == 0) {
			activity.showUpdateDialog();
			return;
		}
		// Stored on the activity for use after the game screen returns; the request code is 0.
		activity.selectedIndex = position;
		// As in the solo path, roomId carries the tips count and source the time bonus count.
		game.setRoomId(activity.tips);
		game.setSource(activity.timeBonus);
		Intent intent = new Intent(activity, BasicGameActivity.class);
		intent.putExtra("game_mode", true);
		intent.putExtra("game", game);
		activity.startActivityForResult(intent, 0);
	}

}
