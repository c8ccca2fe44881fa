/* Stand-in for the app store's billing library, which can't be had here: told when setup ends. */
package com.dalnonix.findtheword.billing;

public interface SetupFinishedListener {
    void onSetupFinished(StoreResult result);
}
