/*
 * A click handler for account creation. It submits the account only when the activity's
 * validateInput returns true, so invalid input sends no request.
 */
package com.dalnonix.findtheword;

import android.view.View;

class CreateAccountClickListener implements View.OnClickListener {

    final CreateAccountActivity activity;

    CreateAccountClickListener(CreateAccountActivity _activity) {
        activity = _activity;
    }

    @Override
    public void onClick(final View v) {

        // Validate the input
        if(activity.validateInput())
            // Send the server a request
            activity.submitAccount();

    }

}
