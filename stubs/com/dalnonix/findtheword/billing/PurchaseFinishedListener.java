/* Stand-in for the app store's billing library, which can't be had here: told when a purchase flow ends. */
package com.dalnonix.findtheword.billing;

public interface PurchaseFinishedListener {
    void onPurchaseFinished(StoreResult result, PurchaseInfo purchase);
}
