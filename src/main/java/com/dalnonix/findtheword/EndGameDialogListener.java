package com.dalnonix.findtheword;

import android.content.DialogInterface;

class EndGameDialogListener implements DialogInterface.OnClickListener {

    final BasicGameActivity activity;

    EndGameDialogListener(BasicGameActivity _activity) {
        activity = _activity;
    }

    /**
     * Sets the flag before submitting so the delayed time's up runnable skips its own submit.
     */
    @Override
    public void onClick(final DialogInterface dialog, final int which) {

        // Mark the game as ended by the player
        activity.endedByUser = true;

        // Submit word
        activity.submitWord();

    }

}
