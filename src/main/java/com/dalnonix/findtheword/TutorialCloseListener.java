/*
 * A click handler that finishes TutorialActivity, so any view it is set on acts as a close button.
 */
package com.dalnonix.findtheword;

import android.view.View;

class TutorialCloseListener implements View.OnClickListener {

    final TutorialActivity activity;

    TutorialCloseListener(TutorialActivity _activity) {
        activity = _activity;
    }

    @Override
    public void onClick(final View v) {
        activity.finish();
    }

}
