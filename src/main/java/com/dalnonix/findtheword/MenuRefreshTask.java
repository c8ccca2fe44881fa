/*
 * Posts MenuUpdateRunnable to the given handler, so the game list is requested on that handler's
 * thread, and skips the post while the menu is paused.
 */
package com.dalnonix.findtheword;

import android.os.Handler;

class MenuRefreshTask implements Runnable {
	final GameMenuActivity activity;
	private final Handler handler;
	
	MenuRefreshTask(GameMenuActivity gameMenuActivity, Handler handler)
	{
		activity = gameMenuActivity;
		this.handler = handler;
	}
	
	@Override
	public void run() {
		if(!activity.paused)
		{
			handler.post(new MenuUpdateRunnable(this));
		}
	}

}
