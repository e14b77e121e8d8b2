/*
 * Stand-in for Google Play Billing (a billing service, not rebuilt here). It answers unpaid:
 * it connects, lists the products put on StandInStore's shelf, and a purchase exists only when a
 * test's own call to StandInStore.approveNextPurchase() lets the next billing flow end in one.
 * Callbacks are delivered on the main looper, as Play delivers them.
 */
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class BillingClient {

    public static final class BillingResponseCode {
        public static final int OK = 0;
        public static final int USER_CANCELED = 1;
        public static final int SERVICE_DISCONNECTED = -1;
        public static final int ITEM_UNAVAILABLE = 4;
        public static final int DEVELOPER_ERROR = 5;

        private BillingResponseCode() {
        }
    }

    public static final class SkuType {
        public static final String INAPP = "inapp";
        public static final String SUBS = "subs";

        private SkuType() {
        }
    }

    public static final class FeatureType {
        public static final String SUBSCRIPTIONS = "subscriptions";

        private FeatureType() {
        }
    }

    public static final class Builder {
        private PurchasesUpdatedListener listener;

        private Builder() {
        }

        public Builder setListener(PurchasesUpdatedListener listener) {
            this.listener = listener;
            return this;
        }

        /**
         * This does nothing here, while Play Billing's build() throws unless pending purchases
         * were enabled.
         */
        public Builder enablePendingPurchases() {
            return this;
        }

        public BillingClient build() {
            if (listener == null) {
                throw new IllegalArgumentException("Please provide a valid listener for purchases updates.");
            }
            return new BillingClient(listener);
        }
    }

    private final PurchasesUpdatedListener purchasesUpdatedListener;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private boolean ready;

    private BillingClient(PurchasesUpdatedListener listener) {
        this.purchasesUpdatedListener = listener;
    }

    /**
     * The context is ignored, and build() only checks that a listener was given.
     */
    public static Builder newBuilder(Context context) {
        return new Builder();
    }

    public void startConnection(BillingClientStateListener listener) {
        // Setup always succeeds here and never reports a disconnect, unlike Play Billing, which
        // can answer with an error such as BILLING_UNAVAILABLE.
        mainHandler.post(() -> {
            ready = true;
            listener.onBillingSetupFinished(result(BillingResponseCode.OK));
        });
    }

    public boolean isReady() {
        return ready;
    }

    public void endConnection() {
        ready = false;
    }

    public BillingResult isFeatureSupported(String feature) {
        if (!ready) {
            return result(BillingResponseCode.SERVICE_DISCONNECTED);
        }
        return result(FeatureType.SUBSCRIPTIONS.equals(feature) ? BillingResponseCode.OK : BillingResponseCode.DEVELOPER_ERROR);
    }

    public void querySkuDetailsAsync(SkuDetailsParams params, SkuDetailsResponseListener listener) {
        mainHandler.post(() -> {
            if (!ready) {
                listener.onSkuDetailsResponse(result(BillingResponseCode.SERVICE_DISCONNECTED), null);
                return;
            }
            List<SkuDetails> found = new ArrayList<>();
            for (SkuDetails skuDetails : StandInStore.shelf()) {
                if (params.getSkusList().contains(skuDetails.getSku()) && params.getSkuType().equals(skuDetails.getType())) {
                    found.add(skuDetails);
                }
            }
            listener.onSkuDetailsResponse(result(BillingResponseCode.OK), found);
        });
    }

    public void queryPurchasesAsync(String skuType, PurchasesResponseListener listener) {
        mainHandler.post(() -> {
            List<Purchase> owned = new ArrayList<>();
            for (Purchase purchase : StandInStore.purchases()) {
                if (skuType.equals(purchase.getType())) {
                    owned.add(purchase);
                }
            }
            listener.onQueryPurchasesResponse(result(ready ? BillingResponseCode.OK : BillingResponseCode.SERVICE_DISCONNECTED), owned);
        });
    }

    /**
     * Shows no purchase screen: the flow ends at once, in a purchase only when a test approved
     * one, otherwise as if the user cancelled.
     */
    public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
        if (!ready) {
            return result(BillingResponseCode.SERVICE_DISCONNECTED);
        }
        SkuDetails skuDetails = params.getSkuDetails();
        mainHandler.post(() -> {
            Purchase purchase = StandInStore.takeApprovedPurchase(skuDetails);
            if (purchase == null) {
                purchasesUpdatedListener.onPurchasesUpdated(result(BillingResponseCode.USER_CANCELED), null);
            } else {
                List<Purchase> purchases = new ArrayList<>();
                purchases.add(purchase);
                purchasesUpdatedListener.onPurchasesUpdated(result(BillingResponseCode.OK), purchases);
            }
        });
        return result(BillingResponseCode.OK);
    }

    public void acknowledgePurchase(AcknowledgePurchaseParams params, AcknowledgePurchaseResponseListener listener) {
        // Readiness is not checked here, unlike Play Billing, which answers SERVICE_DISCONNECTED
        // before connecting. An unknown token gives ITEM_UNAVAILABLE.
        mainHandler.post(() -> {
            boolean known = StandInStore.acknowledge(params.getPurchaseToken());
            listener.onAcknowledgePurchaseResponse(result(known ? BillingResponseCode.OK : BillingResponseCode.ITEM_UNAVAILABLE));
        });
    }

    private static BillingResult result(int code) {
        return BillingResult.newBuilder().setResponseCode(code).build();
    }
}
