package com.dalnonix.findtheword;

import android.view.View;

class HintButtonListener implements View.OnClickListener {

    final BasicGameActivity activity;

    HintButtonListener(BasicGameActivity _activity) {
        activity = _activity;
    }

    /**
     * Checks run in order: login first, then the tips count, then single use per game.
     */
    @Override
    public void onClick(final View v) {

        // If account is not logged in or registered
        if (!activity.storage.isAuthenticated())
            activity.showLoginRequired();

        else if (activity.game.getRoomId().equals("0"))
            // If user has no more tips, show...
            activity.showNoneLeftMessage();

        else if (activity.tipsUsed)
            // If user has used for current game, show...
            activity.showUsedOnceMessage();

        else
            activity.tipsDialog.show();

    }
}
