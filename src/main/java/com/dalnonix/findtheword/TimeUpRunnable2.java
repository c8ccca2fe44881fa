package com.dalnonix.findtheword;

/**
 * Delayed submit posted when the countdown ends.
 */
class TimeUpRunnable2 implements Runnable {

    final GameCountDownTimer2 timer;

    TimeUpRunnable2(GameCountDownTimer2 _timer) {
        timer = _timer;
    }

    @Override
    public void run() {

        // Submit word unless the player has already ended the game
        if(!timer.activity.endedByUser)  {

            timer.activity.submitWord();

        }

    }

}
