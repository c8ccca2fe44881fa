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

/**
 * Game countdown: each tick updates the clock text and the stored time left, and finishing locks
 * the board and submits the word.
 */
class GameCountDownTimer2 extends CountDownTimer {

    final BasicGameActivity activity;

    GameCountDownTimer2(BasicGameActivity _activity, final long millisInFuture, final long countDownInterval) {
        super(millisInFuture, countDownInterval);
        activity = _activity;
    }

    @Override
    public void onFinish() {

        // Lock the board
        activity.locked = true;
        // Reset timer text
        activity.timerText.setText("00:00");

        // Dismiss all open dialogs
        if(activity.validationDialog.isShowing()) activity.validationDialog.dismiss();
        if(activity.exitDialog.isShowing()) activity.exitDialog.dismiss();
        if(activity.tipsDialog.isShowing()) activity.tipsDialog.dismiss();
        if(activity.timeBonusDialog.isShowing()) activity.timeBonusDialog.dismiss();
        // The only dialog that is null-checked, because it may not have been created yet.
        if(activity.errorDialog != null && activity.errorDialog.isShowing()) activity.errorDialog.dismiss();

        // Show the time's up layout and slide its text into place
        activity.findViewById(R.id.timesUpLinearLayout).setVisibility(View.VISIBLE);

        // Starts half the parent's height above its resting place and slides down to it, with no
        // horizontal movement.
        final Animation bounceAnim = new TranslateAnimation(Animation.RELATIVE_TO_SELF,
                0.f, Animation.RELATIVE_TO_SELF, 0.f, Animation.RELATIVE_TO_PARENT,
                -.5f, Animation.RELATIVE_TO_SELF, 0.0f);

        bounceAnim.setDuration(600);
        // Keeps the text at its end position after the animation stops.
        bounceAnim.setFillAfter(true);

        activity.timesUpTextView.startAnimation(bounceAnim);

        // Submit word two seconds after the animation
        activity.handler.postDelayed(new TimeUpRunnable2(this),
                bounceAnim.getDuration() + 2000L);

    }

    @Override
    public void onTick(final long millisUntilFinished) {

        // Only minutes and seconds are printed, so the hour field is dropped and counts of an hour
        // or more wrap.
        final DateFormat formatter = new SimpleDateFormat("mm:ss", Locale.getDefault());
        // The time left is a duration, so it is formatted without the device's zone offset.
        formatter.setTimeZone(TimeZone.getTimeZone("UTC"));
        final Date dateLeft = new Date(millisUntilFinished);
        activity.timerText.setText(formatter.format(dateLeft));

        // Store the time left
        activity.timeLeft = millisUntilFinished;

    }

}
