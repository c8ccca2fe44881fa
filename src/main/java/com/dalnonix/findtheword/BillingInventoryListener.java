/*
 * Receives the billing inventory query result for BillingActivity. On failure it shows the
 * activity's error view. On success it shows the content, fills the title, description and price
 * views for each of the eight product IDs found, refreshes the balances and picks one purchase
 * receipt to send. Every step is skipped while the activity's billingHelper is null. The listener
 * writes the activity's package-visible views and fields directly, so those views must exist
 * before this callback arrives, since none of them is checked for null.
 */
package com.dalnonix.findtheword;

import com.dalnonix.findtheword.billing.InventoryLoadedListener;
import com.dalnonix.findtheword.billing.ProductInfo;
import com.dalnonix.findtheword.billing.PurchaseInfo;
import com.dalnonix.findtheword.billing.StoreInventory;
import com.dalnonix.findtheword.billing.StoreResult;

/**
 * Keeps no state besides the activity, so the same instance can handle repeated inventory loads.
 */
class BillingInventoryListener implements InventoryLoadedListener {

    final BillingActivity activity;

    BillingInventoryListener(BillingActivity _activity) {
        activity = _activity;
    }

    @Override
    public void onInventoryLoaded(final StoreResult result, final StoreInventory inv) {

        // A null billingHelper turns the whole callback into a no-op, so a result that arrives
        // after the helper is cleared touches no views.
        if (activity.billingHelper != null) {
            // A failed query only shows the error view; no product view, balance or receipt is
            // changed.
            if (result.isFailure())
                activity.showError();

            else {

                activity.showContent();

                // Set premium product details
                ProductInfo premiumProduct = inv.getProductInfo("premium");
                // A product missing from the inventory leaves its title, description and button
                // with whatever text they already had. The same null check repeats for each of the
                // other seven products.
                if(premiumProduct != null) {
                    // The title goes through the activity's getProductTitle, while the description
                    // and price are set exactly as the ProductInfo returns them, with the price
                    // used as the button label.
                    activity.premiumTitleView.setText(activity.getProductTitle(premiumProduct));
                    activity.premiumDescView.setText(premiumProduct.getDescription());
                    activity.premiumButton.setText(premiumProduct.getPrice());
                }

                // Set tips product details
                ProductInfo tips10Product = inv.getProductInfo("tips_10");
                if(tips10Product != null) {
                    activity.tips10TitleView.setText(activity.getProductTitle(tips10Product));
                    activity.tips10DescView.setText(tips10Product.getDescription());
                    activity.tips10Button.setText(tips10Product.getPrice());
                }
                ProductInfo tips20Product = inv.getProductInfo("tips_20");
                if(tips20Product != null) {
                    activity.tips20TitleView.setText(activity.getProductTitle(tips20Product));
                    activity.tips20DescView.setText(tips20Product.getDescription());
                    activity.tips20Button.setText(tips20Product.getPrice());
                }
                ProductInfo tips50Product = inv.getProductInfo("tips_50");
                if(tips50Product != null) {
                    activity.tips50TitleView.setText(activity.getProductTitle(tips50Product));
                    activity.tips50DescView.setText(tips50Product.getDescription());
                    activity.tips50Button.setText(tips50Product.getPrice());
                }

                // Set time bonus product details
                ProductInfo timeBonus10Product = inv.getProductInfo("time_bonus_10");
                if(timeBonus10Product != null) {
                    activity.timeBonus10TitleView.setText(activity.getProductTitle(timeBonus10Product));
                    activity.timeBonus10DescView.setText(timeBonus10Product.getDescription());
                    activity.timeBonus10Button.setText(timeBonus10Product.getPrice());
                }
                ProductInfo timeBonus20Product = inv.getProductInfo("time_bonus_20");
                if(timeBonus20Product != null) {
                    activity.timeBonus20TitleView.setText(activity.getProductTitle(timeBonus20Product));
                    activity.timeBonus20DescView.setText(timeBonus20Product.getDescription());
                    activity.timeBonus20Button.setText(timeBonus20Product.getPrice());
                }
                ProductInfo timeBonus50Product = inv.getProductInfo("time_bonus_50");
                if(timeBonus50Product != null) {
                    activity.timeBonus50TitleView.setText(activity.getProductTitle(timeBonus50Product));
                    activity.timeBonus50DescView.setText(timeBonus50Product.getDescription());
                    activity.timeBonus50Button.setText(timeBonus50Product.getPrice());
                }

                // Set no ads product details
                ProductInfo noAdsProduct = inv.getProductInfo("no_ads");
                if(noAdsProduct != null) {
                    activity.noAdsTitleView.setText(activity.getProductTitle(noAdsProduct));
                    activity.noAdsDescView.setText(noAdsProduct.getDescription());
                    activity.noAdsButton.setText(noAdsProduct.getPrice());
                }

                // Get the balance of in-app products
                activity.updateBalances();

                // Get the user's purchase and send data if they have purchased anything
                activity.purchaseReceipt = null;

                // Premium
                PurchaseInfo premiumData = inv.getPurchase("premium");
                // Each purchase found overwrites the one before it, so the receipt kept is the
                // last match in this order: premium, tips 10/20/50, time bonus 10/20/50, no_ads.
                // For example, owning both premium and no_ads leaves the no_ads purchase as the
                // receipt, and only that one is sent in this callback. Clearing purchaseReceipt
                // just above keeps a receipt from an earlier load from being sent again when
                // nothing is owned now.
                if(premiumData != null)
                    activity.purchaseReceipt = premiumData;
                // Tips 10
                PurchaseInfo tips10Data = inv.getPurchase("tips_10");
                if(tips10Data != null)
                    activity.purchaseReceipt = tips10Data;
                // Tips 20
                PurchaseInfo tips20Data = inv.getPurchase("tips_20");
                if(tips20Data != null)
                    activity.purchaseReceipt = tips20Data;
                // Tips 50
                PurchaseInfo tips50Data = inv.getPurchase("tips_50");
                if(tips50Data != null)
                    activity.purchaseReceipt = tips50Data;
                // Time bonus 10
                PurchaseInfo timeBonus10Data = inv.getPurchase("time_bonus_10");
                if(timeBonus10Data != null)
                    activity.purchaseReceipt = timeBonus10Data;
                // Time bonus 20
                PurchaseInfo timeBonus20Data = inv.getPurchase("time_bonus_20");
                if(timeBonus20Data != null)
                    activity.purchaseReceipt = timeBonus20Data;
                // Time bonus 50
                PurchaseInfo timeBonus50Data = inv.getPurchase("time_bonus_50");
                if(timeBonus50Data != null)
                    activity.purchaseReceipt = timeBonus50Data;
                // No ads
                PurchaseInfo noAdsData = inv.getPurchase("no_ads");
                if(noAdsData != null)
                    activity.purchaseReceipt = noAdsData;

                // Send data
                if (activity.purchaseReceipt != null)
                    activity.sendPurchaseData();

            }
        }
    }
}
