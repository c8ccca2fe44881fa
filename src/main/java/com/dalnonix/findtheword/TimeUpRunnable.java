/*
 * Ends the game after the times-up banner unless the user already ended it through a confirm
 * dialog.
 */
package com.dalnonix.findtheword;

class TimeUpRunnable implements Runnable {
	final GameCountDownTimer timer;
	TimeUpRunnable(GameCountDownTimer gameCountDownTimer)
	{
		timer=gameCountDownTimer;
	}
	
	@Override
	public void run() {
		if(!timer.activity.endedByUser)
			timer.activity.endGame();
	}

}
