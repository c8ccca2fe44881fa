/* Stand-in for the app store's billing library, which can't be had here: a purchase receipt, its JSON data and signature. */
package com.dalnonix.findtheword.billing;

public class PurchaseInfo {

    final String sku;
    private final String data;
    private final String signature;

    PurchaseInfo(String sku, String data, String signature) {
        this.sku = sku;
        this.data = data;
        this.signature = signature;
    }

    public String getData() {
        return data;
    }

    public String getSignature() {
        return signature;
    }
}
