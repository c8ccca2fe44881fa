/* Stand-in for the app store's billing library, which can't be had here: told when a purchase is consumed. */
package com.dalnonix.findtheword.billing;

public interface ConsumeFinishedListener {
    void onConsumeFinished(PurchaseInfo purchase, StoreResult result);
}
