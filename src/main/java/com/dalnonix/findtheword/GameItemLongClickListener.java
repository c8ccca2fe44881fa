/*
 * Long-press handler for the current games list. It stores the pressed position in the activity
 * and shows a yes/no dialog; its yes button runs SkipGameConfirmListener on that stored position.
 */
package com.dalnonix.findtheword;

import android.app.AlertDialog;
import android.view.View;
import android.widget.AdapterView;

/**
 * Offers to skip a new game after a confirmation.
 */
class GameItemLongClickListener implements AdapterView.OnItemLongClickListener {
	final GameMenuActivity activity;
	
	GameItemLongClickListener(GameMenuActivity gameMenuActivity)
	{
		this.activity  = gameMenuActivity;
	}
	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
		// The "no current games" placeholder is not a game.
		if(!activity.isGameAdapter(activity.currentGameListView))
			return false;
		// This must be set before the dialog opens, because the confirm listener reads
		// selectedIndex, not this position.
		activity.selectedIndex = position;
		AlertDialog.Builder builder = new AlertDialog.Builder(activity);
		builder.setTitle(R.string.skip_game)
			.setMessage(R.string.are_you_sure_skip_game)
			.setPositiveButton(R.string.yes, new SkipGameConfirmListener(activity))
			.setNegativeButton(R.string.no, null);
		builder.create().show();
		// Returning true consumes the long press, so no normal click follows it.
		return true;
	}

}
