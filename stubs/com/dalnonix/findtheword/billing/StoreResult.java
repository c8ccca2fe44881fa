/* Stand-in for the app store's billing library, which can't be had here: the outcome of a store call. */
package com.dalnonix.findtheword.billing;

public class StoreResult {

    private final boolean success;

    StoreResult(boolean success) {
        this.success = success;
    }

    public boolean isSuccess() {
        return success;
    }

    public boolean isFailure() {
        return !success;
    }
}
