package com.zallerio.basecode.utility;

import android.util.Log;

import com.android.billingclient.api.SkuDetails;

import java.util.List;

/**
 * The app's Firebase Analytics events, named with AnalyticKey's names. Firebase isn't part of
 * this build, so each event is written to the log under the "FirebaseAnalytics" tag.
 */
public class FirebaseAnalyticClass {

    private static final String TAG = "FirebaseAnalytics";

    public static void favClick(String contentType, String itemId) {
        Log.i(TAG, "favorite | " + AnalyticKey.CONTENT_TYPE + "=" + contentType + " | " + AnalyticKey.ITEM_ID + "=" + itemId);
    }

    public static void shareEvent(String contentType, String itemId) {
        Log.i(TAG, "share | " + AnalyticKey.CONTENT_TYPE + "=" + contentType + " | " + AnalyticKey.ITEM_ID + "=" + itemId);
    }

    public static void sendOfferingAppearsEvent(List<SkuDetails> skuDetailsList) {
        StringBuilder items = new StringBuilder();
        for (SkuDetails skuDetails : skuDetailsList) {
            items.append(' ').append(skuDetails.getSku());
        }
        Log.i(TAG, "view_item_list |" + items);
    }

    public static void sendInAppPurchaseEvent(SkuDetails skuDetails, int position, String event) {
        Log.i(TAG, event + " | " + AnalyticKey.ITEM_ID + "=" + skuDetails.getSku() + " | position=" + position
                + " | price=" + skuDetails.getPrice());
    }
}
