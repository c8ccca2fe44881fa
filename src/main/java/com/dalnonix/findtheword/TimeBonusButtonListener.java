package com.dalnonix.findtheword;

import android.view.View;

class TimeBonusButtonListener implements View.OnClickListener {

    final BasicGameActivity activity;

    TimeBonusButtonListener(BasicGameActivity _activity) {
        activity = _activity;
    }

    /**
     * Checks run in order: login first, then the time bonus count, then single use per game.
     */
    @Override
    public void onClick(View v) {

        // If account is not logged in or registered
        if (!activity.storage.isAuthenticated())
            activity.showLoginRequired();

            // If user has no more time bonus, show...
        else if (activity.game.getSource().equals("0"))
            activity.showNoneLeftMessage();

            // If user has used for current game, show...
        else if (activity.timeBonusUsed)
            activity.showUsedOnceMessage();

        else
            activity.timeBonusDialog.show();

    }

}
