/*
 * Drives the practice clock, writing the remaining time as mm:ss to timerText and to timeLeft on
 * each tick. When time runs out it marks the game ended, closes open dialogs, slides in the
 * times-up banner and, 2.6 seconds later, hands over to TimeUpRunnable to end the game.
 */
package com.dalnonix.findtheword;

import android.os.CountDownTimer;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

class GameCountDownTimer extends CountDownTimer {
	final PracticeGameActivity activity;

	
	GameCountDownTimer(PracticeGameActivity practiceGameActivity, long millisInFuture, long countDownInterval)
	{
		super(millisInFuture, countDownInterval);
		this.activity  = practiceGameActivity;
	}
	

	@Override
	public void onFinish() {
		// end game
		activity.gameEnded = true;
		// The last tick shown may be above zero, so the display is set to 00:00 here.
		activity.timerText.setText("00:00");
	    if(activity.submitDialog.isShowing())
		    activity.submitDialog.dismiss();
	    if(activity.exitDialog.isShowing())
		    activity.exitDialog.dismiss();
	    // confirmDialog is null-checked, unlike the two dialogs above.
	    if(activity.confirmDialog != null && activity.confirmDialog.isShowing())
	    		activity.confirmDialog.dismiss();
		activity.findViewById(R.id.timesUpLinearLayout).setVisibility(View.VISIBLE);

		// The text starts half the parent's height above its place and slides down to it;
		// fillAfter keeps it there once the 600 ms run ends.
		TranslateAnimation inAnim = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0, 
                Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_PARENT, -0.5f, 
                Animation.RELATIVE_TO_SELF, 0); 

			inAnim.setDuration(600); 
			inAnim.setFillAfter(true); 
			activity.timesUpText.startAnimation(inAnim);
		// Runs 600 + 2000 = 2600 ms from now, so the animation finishes and the banner stays two
		// more seconds first.
		activity.handler.postDelayed(
				new TimeUpRunnable(this), inAnim.getDuration() + 2000);
	}

	@Override
	public void onTick(long millisUntilFinished) {
		DateFormat dateFormat = new SimpleDateFormat("mm:ss", Locale.getDefault());
		// The time left is a duration, so it is formatted without the device's zone offset.
		dateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
		// Example: 83000 ms left becomes a Date 83 s after the epoch and formats as 01:23.
		Date date = new Date(millisUntilFinished);
		activity.timerText.setText(dateFormat.format(date));
		// timeLeft always holds the milliseconds left at the latest tick.
		activity.timeLeft = millisUntilFinished;
	}

}
