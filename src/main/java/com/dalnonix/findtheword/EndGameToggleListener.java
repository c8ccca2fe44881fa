/*
 * Lets one clickable view in EndGameActivity open and close the activity's result dialog. That
 * dialog must already be built before the first click, because it is used without a null check.
 */
package com.dalnonix.findtheword;

import android.view.View;

class EndGameToggleListener implements View.OnClickListener {

    final EndGameActivity activity;

    EndGameToggleListener(EndGameActivity _activity) {
        activity = _activity;
    }

    /**
     * Each click flips the result dialog between shown and dismissed.
     */
    @Override
    public void onClick(final View v) {
        if(activity.resultDialog.isShowing()) {
            activity.resultDialog.dismiss();
        }
        else {
            activity.resultDialog.show();
        }
    }

}
