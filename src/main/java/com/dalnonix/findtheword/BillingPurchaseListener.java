/*
 * Handles the end of a purchase flow for BillingActivity. A failed result shows a long toast with
 * the purchase-canceled string. A successful result stores the returned purchase as the activity's
 * receipt and sends it. Nothing happens while billingHelper is null.
 */
package com.dalnonix.findtheword;

import android.util.Log;
import android.widget.Toast;

import com.dalnonix.findtheword.billing.PurchaseFinishedListener;
import com.dalnonix.findtheword.billing.PurchaseInfo;
import com.dalnonix.findtheword.billing.StoreResult;

class BillingPurchaseListener implements PurchaseFinishedListener {

    final BillingActivity activity;

    BillingPurchaseListener(BillingActivity _activity) {
        activity = _activity;
    }

    @Override
    public void onPurchaseFinished(final StoreResult result, final PurchaseInfo info) {
        if (activity.billingHelper != null) {
            if (result.isFailure())
                activity.showMessage(activity.getString(R.string.purchase_canceled), Toast.LENGTH_LONG);

            else {
                Log.d("Billing", "Purchase successful.");
                // sendPurchaseData takes no argument, so the receipt is stored on the activity
                // first.
                activity.purchaseReceipt = info;
                activity.sendPurchaseData();
            }
        }
    }
}
