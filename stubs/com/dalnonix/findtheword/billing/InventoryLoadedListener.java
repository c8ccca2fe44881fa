/* Stand-in for the app store's billing library, which can't be had here: told when the inventory is loaded. */
package com.dalnonix.findtheword.billing;

public interface InventoryLoadedListener {
    void onInventoryLoaded(StoreResult result, StoreInventory inventory);
}
