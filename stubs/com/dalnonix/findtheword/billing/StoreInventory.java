/* Stand-in for the app store's billing library, which can't be had here: the listings and purchases of the asked products. */
package com.dalnonix.findtheword.billing;

import java.util.HashMap;
import java.util.Map;

public class StoreInventory {

    final Map<String, ProductInfo> products = new HashMap<>();
    final Map<String, PurchaseInfo> purchases = new HashMap<>();

    /** null when the product was not asked for. */
    public ProductInfo getProductInfo(String sku) {
        return products.get(sku);
    }

    /** null when the product is not owned. */
    public PurchaseInfo getPurchase(String sku) {
        return purchases.get(sku);
    }
}
