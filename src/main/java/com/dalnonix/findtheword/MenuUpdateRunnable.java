/*
 * Asks the game menu, reached through the refresh task, to request its game list.
 */
package com.dalnonix.findtheword;

class MenuUpdateRunnable implements Runnable {
	final MenuRefreshTask refreshTask;
	
	MenuUpdateRunnable(MenuRefreshTask refreshTask) {
		this.refreshTask  = refreshTask;
	}

	@Override
	public void run() {
		refreshTask.activity.requestGameList();
	}
}
