/* Stand-in for the app store's billing library, which can't be had here: a store that answers unpaid, unless a test marks a purchase paid. */
package com.dalnonix.findtheword.billing;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.Base64;

import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

public class InAppBillingHelper {

    // The store's state is process-wide, so every new helper sees it.
    private static final Set<String> paidSkus = new HashSet<>();
    private static final Map<String, PurchaseInfo> owned = new HashMap<>();

    public InAppBillingHelper(Context context, String base64PublicKey) {
    }

    /** For tests only: the next purchase flow for sku ends paid. */
    public static synchronized void markPaid(String sku) {
        paidSkus.add(sku);
    }

    public void enableDebugLogging(boolean enable) {
    }

    public void startSetup(SetupFinishedListener listener) {
        listener.onSetupFinished(new StoreResult(true));
    }

    /** Lists every asked product, with its purchase while it is owned. */
    public void queryInventory(boolean querySkuDetails, List<String> skus, InventoryLoadedListener listener) {
        StoreInventory inventory = new StoreInventory();
        synchronized (InAppBillingHelper.class) {
            for (String sku : skus) {
                // The listing is built from the sku, so extra_hints gives "Extra hints (Word
                // game)" at $0.99, where a real store returns the listing set up for the product.
                String name = Character.toUpperCase(sku.charAt(0)) + sku.substring(1).replace('_', ' ');
                inventory.products.put(sku, new ProductInfo(name + " (Word game)", name + " for the word game.", "$0.99"));
                if (owned.containsKey(sku)) {
                    inventory.purchases.put(sku, owned.get(sku));
                }
            }
        }
        listener.onInventoryLoaded(new StoreResult(true), inventory);
    }

    /** Ends unpaid (a failure) unless markPaid was called for sku. */
    public void launchPurchaseFlow(Activity activity, String sku, int requestCode,
            PurchaseFinishedListener listener, String payload) {
        PurchaseInfo purchase = null;
        synchronized (InAppBillingHelper.class) {
            if (paidSkus.remove(sku)) {
                purchase = newPurchase(sku, payload);
                owned.put(sku, purchase);
            }
        }
        listener.onPurchaseFinished(new StoreResult(purchase != null), purchase);
    }

    private static PurchaseInfo newPurchase(String sku, String payload) {
        try {
            String data = new JSONObject()
                    .put("productId", sku)
                    .put("developerPayload", payload)
                    .put("purchaseToken", UUID.randomUUID().toString())
                    .put("orderId", "GPA." + UUID.randomUUID())
                    .toString();
            // The signature is a Base64 SHA-256 hash of the data, not one made with the store's
            // private key, so it would not verify against the public key.
            byte[] hash = MessageDigest.getInstance("SHA-256").digest(data.getBytes(StandardCharsets.UTF_8));
            return new PurchaseInfo(sku, data, Base64.encodeToString(hash, Base64.NO_WRAP));
        } catch (JSONException | NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    public void consume(PurchaseInfo purchase, ConsumeFinishedListener listener) {
        synchronized (InAppBillingHelper.class) {
            owned.remove(purchase.sku, purchase);
        }
        if (listener != null) {
            listener.onConsumeFinished(purchase, new StoreResult(true));
        }
    }

    /** The flow opens no screen, so no activity result is the helper's. */
    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        return false;
    }

    public void dispose() {
    }
}
