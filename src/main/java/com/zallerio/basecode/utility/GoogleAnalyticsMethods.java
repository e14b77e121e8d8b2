/*
 * Each event method passes its kind and fields to send, which turns them into one log line. No
 * state is kept between calls, so the methods can be called in any order and from any caller.
 */
package com.zallerio.basecode.utility;

import android.content.Context;
import android.util.Log;

/**
 * The app's Google Analytics events. The analytics service isn't part of this build, so each
 * event is written to the log under the "GoogleAnalytics" tag.
 */
public class GoogleAnalyticsMethods {

    private static final String TAG = "GoogleAnalytics";

    public GoogleAnalyticsMethods(Context context) {
    }

    /**
     * Each value follows the kind after " | ", in argument order, as its String.valueOf text, so a
     * null prints as "null". For example, send("share", "mail", "Title") logs "share | mail |
     * Title".
     */
    private void send(String event, Object... values) {
        StringBuilder builder = new StringBuilder(event);
        for (Object value : values) {
            builder.append(" | ").append(value);
        }
        Log.i(TAG, builder.toString());
    }

    public void googleAnalyticsEvents(String category, String action, String label) {
        send("event", category, action, label);
    }

    /**
     * The int and float values are boxed into the varargs, so a value of 1.5f appears as "1.5".
     */
    public void googleAnalyticsAudioVideoEvents(String category, String action, String label, int dimensionIndex, int metricIndex, float value) {
        send("media", category, action, label, dimensionIndex, metricIndex, value);
    }

    public void googleAnalyticsQuartileEvents(String category, String action, String label, int dimensionIndex) {
        send("quartile", category, action, label, dimensionIndex);
    }

    public void googleAnalyticScreenTrack(String screenName) {
        send("screen", screenName);
    }

    public void sendAnalyticsOfPushNotification(String action, String source, String topic) {
        send("push_notification", action, source, topic);
    }

    public void sendShareAnalytics(String shareVia, String title) {
        send("share", shareVia, title);
    }

    public void onOfferingPageEvent(String sku, String title, String location, String price) {
        send("offering_page", sku, title, location, price);
    }

    public void onOfferSelectionEvent(String sku, String title) {
        send("offer_selection", sku, title);
    }

    public void onTransactionCompletedEvent(String sku, String title, double revenue) {
        send("transaction", sku, title, revenue);
    }
}
