/*
 * Click handler for the game menu's finished-games list, which it reads and changes through the
 * activity's shared fields. A real game is marked viewed and opened in the result screen. The
 * entry with id "0" instead asks the server for the next page, and the activity's loadingMore flag
 * guards it so repeated taps send one request. The activity is passed as both context and response
 * handler, so the reply goes back to it.
 */
package com.dalnonix.findtheword;

import android.content.ContentValues;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.dalnonix.findtheword.bobj.Game;
import com.dalnonix.findtheword.data.ApiRequests;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Opens a finished game's results, or loads the next page from the trailing "load more" entry.
 */
class FinishedGameItemClickListener implements AdapterView.OnItemClickListener {
	final GameMenuActivity activity;
	
	FinishedGameItemClickListener(GameMenuActivity gameMenuActivity)
	{
		this.activity  = gameMenuActivity;
	}
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The "no finished games" placeholder is not a game.
		if(!activity.isGameAdapter(activity.finishedGameListView))
			return;
		Game game = activity.finishedGames.get(position);
		// Id "0" marks the load-more entry, not a real game.
		if(game.getId().equals("0")) {
			if(activity.loadingMore)
				return;
			// Nothing in this class clears the flag, so later taps return early until something
			// else resets it.
			activity.loadingMore = true;
			game.setLanguageId(activity.getString(R.string.please_wait));
			activity.finishedGamesAdapter.notifyDataSetChanged();
			// The page starts after the last real game, the entry before this one.
			Game lastGame = activity.finishedGames.get(position - 1);
			JSONObject params = new JSONObject();
			try {
				params.put("updated_at", lastGame.formatUpdatedAt());
				params.put("game_id", lastGame.getId());
			} catch (JSONException e) {
				e.printStackTrace();
			}
			ContentValues content = new ContentValues();
			content.put("last_game", params.toString());
			ApiRequests.loadMoreFinishedGames(activity, activity, content);
		} else {
			activity.markGameViewed(game.getId());
			// As for a new game, roomId and source carry the tips and time bonus counts for the shop.
			game.setRoomId(activity.tips);
			game.setSource(activity.timeBonus);
			activity.startActivity(new Intent(activity, ResultActivity.class).putExtra("game", game));
		}
	}

}
