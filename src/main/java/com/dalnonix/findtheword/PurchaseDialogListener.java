/*
 * A dialog button handler that calls the BillingActivity's sendPurchaseData, ignoring which button
 * was pressed.
 */
package com.dalnonix.findtheword;

import android.content.DialogInterface;

class PurchaseDialogListener implements DialogInterface.OnClickListener {

    final BillingActivity activity;

    PurchaseDialogListener(BillingActivity _activity) {
        activity = _activity;
    }

    @Override
    public void onClick(final DialogInterface dialog, final int which) {

        // Send purchase data to server
        activity.sendPurchaseData();

    }

}
