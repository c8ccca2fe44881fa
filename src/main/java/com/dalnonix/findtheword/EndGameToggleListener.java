package com.dalnonix.findtheword;

import android.view.View;

class EndGameToggleListener implements View.OnClickListener {

    final EndGameActivity activity;

    EndGameToggleListener(EndGameActivity _activity) {
        activity = _activity;
    }

    /**
     * Each click flips the share helper between shown and dismissed.
     */
    @Override
    public void onClick(final View v) {
        if(activity.shareHelper.isShowing()) {
            activity.shareHelper.dismiss();
        }
        else {
            activity.shareHelper.show();
        }
    }

}
