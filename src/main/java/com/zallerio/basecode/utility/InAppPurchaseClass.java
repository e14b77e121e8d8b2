/*
 * Connects to Google Play Billing, loads subscription product details, keeps a saved subscription
 * flag in step with owned purchases, and acknowledges and reports new purchases. with() hands out
 * one lazily created instance whose BillingClient is also registered in AppController.
 * setUpBillingClient opens the connection; its setup callback sets isServiceConnected, queries SKU
 * details, stores them in AppController and, when the IS_SUBSCRIPTION flag is set, calls
 * isSubscriptionValid, which saves the result through UtilityClass.saveState. Purchase results
 * arrive in onPurchasesUpdated, which acknowledges each new purchase via handlePurchase,
 * broadcasts it, and sends Segment events.
 */
package com.zallerio.basecode.utility;

import static com.zallerio.basecode.utility.Constants.SUBSCRIPTION_STATUS;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.AcknowledgePurchaseResponseListener;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.zallerio.basecode.R;
import com.zallerio.basecode.adapter.ProductAdaptar;
import com.zallerio.basecode.segmentAnalytics.CustomHashMap;
import com.zallerio.basecode.segmentAnalytics.SegmentAnalytics;
import com.zallerio.basecode.view.fragments.InAppDialogFragment;
import com.segment.analytics.Analytics;
import com.segment.analytics.Properties;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class InAppPurchaseClass implements PurchasesUpdatedListener {

    /**
     * Lets isSubscriptionValid query once more when the first result shows no purchased
     * subscription; nothing in this class sets it back to true, so later checks save false without
     * retrying.
     */
    private boolean isFirstTime = true;
    private static InAppPurchaseClass instance;
    private BillingClient billingClient;
    /**
     * Set true only when setup reports OK and false on disconnect; executeServiceRequest reads it
     * to choose between running a request and reconnecting.
     */
    private boolean isServiceConnected = false;
    public ArrayList<String> Products = new ArrayList<>();
    private Context context;
    private UtilityClass utilityClass;
    private SegmentAnalytics segmentAnalytics;

    /**
     * Creates the instance on the first call only; the Context from that call is kept, and
     * contexts passed later are ignored.
     */
    public static InAppPurchaseClass with(Context mContext) {
        if (instance == null) {
            instance = new InAppPurchaseClass(mContext);
        }
        return instance;
    }

    public InAppPurchaseClass(Context context) {
        this.context = context;
        utilityClass = new UtilityClass(context);
        segmentAnalytics = new SegmentAnalytics(context);
        // setListener(this) routes every purchase-flow result to onPurchasesUpdated.
        billingClient = BillingClient.newBuilder(context).setListener(this).enablePendingPurchases().build();
        AppController.getInstance().setBillingClient(billingClient);
    }

    public void setUpBillingClient(List<String> productIdList) {
        // startConnection returns at once and reports later through one of these two callbacks, so
        // nothing right after this call can rely on a ready connection.
        billingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(BillingResult billingResult) {
                try {

                    if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                        isServiceConnected = true;
                        if (billingClient.isReady()) {


                            final SkuDetailsParams.Builder skuDetailsParamsBuilder = SkuDetailsParams.newBuilder();
                            skuDetailsParamsBuilder.setSkusList(productIdList).setType(BillingClient.SkuType.SUBS);
                            Runnable queryRequest = () -> {

                                billingClient.querySkuDetailsAsync(skuDetailsParamsBuilder.build(), (billingResult1, skuDetailsList) -> {

                                    Log.e("onBillingSetupFinished", "true");
                                    // An error code, a null list or an empty list stores nothing
                                    // and skips the subscription check, leaving AppController's
                                    // earlier list in place.
                                    if (billingResult1.getResponseCode() == BillingClient.BillingResponseCode.OK && skuDetailsList != null && skuDetailsList.size() > 0) {
                                        AppController.getInstance().setSkuResultList(skuDetailsList);
                                        SharedPreferences subscriptionStatus = context.getSharedPreferences(SUBSCRIPTION_STATUS, Context.MODE_PRIVATE);
                                        // The flag defaults to false, so where it was never saved
                                        // as true the purchase check is not run from here.
                                        if (subscriptionStatus.getBoolean("IS_SUBSCRIPTION", false)) {
                                            isSubscriptionValid();
                                        }

                                    }
                                });
                            };
                            executeServiceRequest(queryRequest);


                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onBillingServiceDisconnected() {
                Log.e("onBillingSetupFinished", "false");
                isServiceConnected = false;
            }
        });
    }

    /**
     * When disconnected the runnable is dropped, not queued: setUpBillingClient reconnects with
     * AppController's product id list, and its own setup callback issues a fresh query.
     */
    private void executeServiceRequest(Runnable runnable) {
        if (isServiceConnected) {
            runnable.run();
        } else {
            // If billing service was disconnected, we try to reconnect.
            setUpBillingClient(AppController.getInstance().getProductIdList());
        }
    }

    /**
     * Saves true if any owned subscription is PURCHASED; pending or other states count as not
     * purchased. Example: on the first call with no purchased entry it issues one more query, then
     * at once saves false, and that second query's result saves again, true or false, when it
     * arrives.
     */
    public void isSubscriptionValid() {
        try {
            billingClient.queryPurchasesAsync(BillingClient.SkuType.SUBS, (billingResult1, list) -> {
                boolean hasPurchasedSubscription = false;
                for (Purchase purchase : list) {
                    if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {
                        hasPurchasedSubscription = true;
                        break;
                    }
                }
                if (hasPurchasedSubscription) {
                    //activate their premium service
                    utilityClass.saveState(true, context);
                } else {
                    //deactivate their premium service
                    if (isFirstTime) {
                        isFirstTime=false;
                        isSubscriptionValid();
                    }
                    utilityClass.saveState(false, context);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Product data for the events comes from AppController.getSkuResult(), not from the purchases
     * list; result codes other than OK with a list and USER_CANCELED get no handling.
     */
    @Override
    public void onPurchasesUpdated(@NonNull BillingResult billingResult, @Nullable List<Purchase> purchases) {
        SkuDetails skuDetails = AppController.getInstance().getSkuResult();

        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK
                && purchases != null) {
            try {
                // Purchases are acknowledged before the event is built, so an exception in the
                // analytics part, such as from a null stored product, cannot stop acknowledgement;
                // it is caught and only printed.
                for (Purchase purchase : purchases) {
                    handlePurchase(purchase);
                }
                List<String> jsonObjectList = new ArrayList<>();
                Map<String, String> jsonObject = new CustomHashMap<String, String>();
                jsonObject.put("product_id", skuDetails.getSku());
                jsonObject.put("sku", skuDetails.getSku());
                jsonObject.put("name", skuDetails.getTitle());
                jsonObject.put("position", String.valueOf(InAppDialogFragment.productIndex));
                jsonObject.put("quantity", " 1");
                jsonObject.put("category", "in_app_purchase");
                jsonObject.put("price", skuDetails.getPrice());
                jsonObject.put("variant", skuDetails.getSubscriptionPeriod());
                jsonObject.put("brand", context.getString(R.string.appName));
                jsonObject.put("currency", skuDetails.getPriceCurrencyCode());
                // The list always carries one entry, the map's string form, however many purchases
                // arrived.
                jsonObjectList.add(jsonObject.toString());


                Analytics.with(context)
                        .track("Checkout Started", new Properties()
                                .putValue("order_id", AppController.getInstance().getSessionId())
                                .putValue("affiliation", "Play Store")
                                .putValue("value", skuDetails.getPrice())
                                .putValue("revenue", skuDetails.getPrice())
                                .putValue("products", jsonObjectList));


            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.USER_CANCELED) {
            Log.e("USER_CANCELED", "USER_CANCELED");

            segmentAnalytics.sendProductLAddedAnalytics(skuDetails, "Product Removed", ProductAdaptar.Iap_position,
                    context.getString(R.string.appName));
            // Handle an error caused by a user cancelling the purchase flow.
        }
    }

    /**
     * Only purchased, not yet acknowledged purchases go further, so one already acknowledged
     * triggers no second broadcast; Play Billing refunds purchases left unacknowledged.
     */
    private void handlePurchase(Purchase purchase) {
        if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {
            if (!purchase.isAcknowledged()) {
                AcknowledgePurchaseParams acknowledgePurchaseParams =
                        AcknowledgePurchaseParams.newBuilder()
                                .setPurchaseToken(purchase.getPurchaseToken())
                                .build();
                billingClient.acknowledgePurchase(acknowledgePurchaseParams, new AcknowledgePurchaseResponseListener() {
                    @Override
                    public void onAcknowledgePurchaseResponse(@NonNull BillingResult billingResult) {
                        // The broadcast goes out whatever the acknowledgement result code is,
                        // under the action "onPurchasesUpdated"; if the original JSON cannot be
                        // parsed it carries only purchaseToken.
                        Intent intent1 = new Intent();
                        intent1.setAction("onPurchasesUpdated");
                        intent1.putExtra("purchaseToken", purchase.getPurchaseToken());
                        try {
                            JSONObject jsonObject = new JSONObject(purchase.getOriginalJson());
                            intent1.putExtra("productId", jsonObject.getString("productId"));
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        context.sendBroadcast(intent1);
                    }
                });
            }
        }
    }
}
