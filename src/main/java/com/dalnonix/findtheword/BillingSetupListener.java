/*
 * Continues billing setup for BillingActivity. When setup fails, it shows the error view. When
 * setup succeeds, it builds the list of eight product IDs and asks the activity's billing helper
 * to query the inventory for them, passing the activity's purchaseCallback. The inventory listener
 * reads back these same IDs, so a new product has to be added in both places to appear on screen.
 */
package com.dalnonix.findtheword;

import com.dalnonix.findtheword.billing.SetupFinishedListener;
import com.dalnonix.findtheword.billing.StoreResult;

import java.util.ArrayList;
import java.util.List;

class BillingSetupListener implements SetupFinishedListener {

    final BillingActivity activity;

    BillingSetupListener(BillingActivity _activity) {
        activity = _activity;
    }

    @Override
    public void onSetupFinished(final StoreResult result) {

        // If setup unsuccessful, show error
        if (!result.isSuccess())
            activity.showError();

        else {

            // Create list of skus to get inventory from
            List<String> skus = new ArrayList<>();
            skus.add("premium");
            skus.add("tips_10");
            skus.add("tips_20");
            skus.add("tips_50");
            skus.add("time_bonus_10");
            skus.add("time_bonus_20");
            skus.add("time_bonus_50");
            skus.add("no_ads");

            // Load inventory
            if (activity.billingHelper != null)
                activity.billingHelper.queryInventory(true, skus, activity.purchaseCallback);

        }

    }

}
