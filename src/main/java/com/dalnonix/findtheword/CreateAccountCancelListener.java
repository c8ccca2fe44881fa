/*
 * A dialog button handler that finishes CreateAccountActivity, whichever button was pressed.
 */
package com.dalnonix.findtheword;

import android.content.DialogInterface;

class CreateAccountCancelListener implements DialogInterface.OnClickListener {

    final CreateAccountActivity activity;

    CreateAccountCancelListener(CreateAccountActivity _activity) {
        activity = _activity;
    }

    @Override
    public void onClick(final DialogInterface dialog, final int which) {
        activity.finish();
    }

}
