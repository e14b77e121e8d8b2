/*
 * The Play Store side of the Play Billing stand-in: the products on offer, which a run or test
 * puts on the shelf, and the purchases the user owns. It starts with nothing bought; only a
 * test's own call to approveNextPurchase() makes the next billing flow end in a purchase.
 */
package com.android.billingclient.api;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public final class StandInStore {

    private static final List<SkuDetails> SHELF = new ArrayList<>();
    private static final List<Purchase> PURCHASES = new ArrayList<>();
    private static boolean nextPurchaseApproved;

    private StandInStore() {
    }

    /** Offers a subscription with the given id, title, price text and ISO 8601 period. */
    public static synchronized void offerSubscription(String sku, String title, String price, String period) {
        try {
            SHELF.add(new SkuDetails(new JSONObject()
                    .put("productId", sku).put("type", BillingClient.SkuType.SUBS).put("title", title)
                    .put("price", price).put("price_currency_code", "USD").put("price_amount_micros", 0)
                    .put("subscriptionPeriod", period).toString()));
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
    }

    /** Lets the next billing flow end in a purchase of the product it was launched for. */
    public static synchronized void approveNextPurchase() {
        nextPurchaseApproved = true;
    }

    /** Empties the shelf and forgets every purchase. */
    public static synchronized void reset() {
        SHELF.clear();
        PURCHASES.clear();
        nextPurchaseApproved = false;
    }

    static synchronized List<SkuDetails> shelf() {
        return new ArrayList<>(SHELF);
    }

    static synchronized List<Purchase> purchases() {
        return new ArrayList<>(PURCHASES);
    }

    static synchronized Purchase takeApprovedPurchase(SkuDetails skuDetails) {
        if (!nextPurchaseApproved || skuDetails == null) {
            return null;
        }
        nextPurchaseApproved = false;
        try {
            Purchase purchase = new Purchase(new JSONObject()
                    .put("productId", skuDetails.getSku()).put("type", skuDetails.getType())
                    .put("purchaseToken", UUID.randomUUID().toString())
                    .put("purchaseState", Purchase.PurchaseState.PURCHASED).put("acknowledged", false)
                    .put("purchaseTime", System.currentTimeMillis()).toString(), "");
            PURCHASES.add(purchase);
            return purchase;
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    static synchronized boolean acknowledge(String purchaseToken) {
        for (Purchase purchase : PURCHASES) {
            if (purchase.getPurchaseToken().equals(purchaseToken)) {
                purchase.acknowledged = true;
                return true;
            }
        }
        return false;
    }
}
