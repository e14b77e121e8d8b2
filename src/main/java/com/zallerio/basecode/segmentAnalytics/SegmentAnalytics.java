/*
 * Sends Segment track and identify events built from app data such as news assets, billing SKUs
 * and video playback fields. Each method creates a fresh Properties or Traits map and fills it
 * with fixed values and arguments under key names from AnalyticKey. It then hands the map to the
 * Analytics instance looked up from the stored context. Shared state is the context and a currency
 * code computed once in the constructor, while the session id is read from AppController on each
 * call. The methods can be called in any order, and each sends at most one event.
 */
package com.zallerio.basecode.segmentAnalytics;

import android.content.Context;

import com.android.billingclient.api.SkuDetails;
import com.zallerio.basecode.model.NewAssetModel;
import com.zallerio.basecode.utility.AnalyticKey;
import com.zallerio.basecode.utility.AppController;
import com.segment.analytics.Analytics;
import com.segment.analytics.Properties;
import com.segment.analytics.Traits;

import java.util.Currency;
import java.util.Locale;

public class SegmentAnalytics {

    /**
     * This is used only to look up the Analytics instance on every call.
     */
    private final Context context;
    /**
     * The locale currency code is used only by the two SKU events; the content events take their
     * currency as an argument.
     */
    private final String currencyCode;

    public SegmentAnalytics(Context context) {
        this.context = context;
        // The stored value is the ISO code of the default locale's currency, or null when the
        // locale has no country or no currency.
        currencyCode = defaultCurrencyCode();
    }

    /**
     * Catching IllegalArgumentException means construction never fails on locale grounds. The code
     * is read once, so an instance built before a locale change keeps the old value.
     */
    private static String defaultCurrencyCode() {
        try {
            Currency currency = Currency.getInstance(Locale.getDefault());
            return currency != null ? currency.getCurrencyCode() : null;
        } catch (IllegalArgumentException e) {
            return null;
        }
    }

    public void sendPullToRefreshAnalytics(String eventName, String screenName) {
        // The event name comes from the caller; the only property is the screen name, under the
        // "screen" key.
        Analytics.with(context).track(eventName, new Properties().putValue(AnalyticKey.SCREEN_NAME, screenName));
    }

    public void sendNotificationAnalytics(String name, String source, String content) {
        // SEGMENT_LOCATION is the key "name", so source is sent as name. Medium and source are
        // always "none" and "direct", and the content argument goes under "content".
        Analytics.with(context).track(name, new Properties()
                .putValue(AnalyticKey.SEGMENT_LOCATION, source)
                .putValue(AnalyticKey.MEDIUM, "none")
                .putValue(AnalyticKey.SOURCE, "direct")
                .putValue(AnalyticKey.SEGMENT_NOTIFICATION_TOPIC, content)
        );
    }

    public void userIdentifier(String userName, String email, String deviceToken) {
        // userName becomes the Segment user id and deviceToken is stored under the trait key
        // "screenName"; the null third argument passes no options.
        Analytics.with(context).identify(userName, new Traits().putEmail(email).putValue("screenName", deviceToken), null);
    }

    public void sendOrderCompleteAnalytics(String paywallPlacement) {
        // The event name is the paywall placement passed in, and total is the fixed string "0.01"
        // rather than a number. checkout_id is the current session id.
        Analytics.with(context).track(paywallPlacement,
                new Properties()
                        .putValue(AnalyticKey.CHECKOUT_ID, AppController.getInstance().getSessionId())
                        .putValue("total", "0.01")
        );
    }

    public void sendContentTrackingOrderCompleteAnalytics(NewAssetModel newsAssest, String actionType, int position, String currency) {

        // Price "0.01" and quantity "1" are fixed for editorial content. Currency comes from the
        // caller, not the locale currency.
        if (newsAssest != null) {
            // This sends the same payload as sendContentTrackingAnalytics plus the session id as
            // checkout_id; a null asset sends nothing.
            Analytics.with(context).track(actionType,
                    new Properties()
                            .putValue(AnalyticKey.PRODUCT_ID, newsAssest.getUuid())
                            .putValue(AnalyticKey.NAME, newsAssest.getTitle())
                            .putValue("url", newsAssest.getUrl())
                            .putValue(AnalyticKey.POSITION, position)
                            .putValue("image_url", newsAssest.getThumbnail())
                            .putValue(AnalyticKey.QUANTITY, "1")
                            .putValue(AnalyticKey.CATEGORY, "editorial")
                            .putValue(AnalyticKey.PRICE, "0.01")
                            .putValue(AnalyticKey.BRAND, newsAssest.getSource())
                            .putValue(AnalyticKey.CURRENCY, currency)
                            .putValue(AnalyticKey.CHECKOUT_ID, AppController.getInstance().getSessionId())
            );
        }
    }

    /**
     * This is identical to the order-complete variant except that the session id goes under
     * cart_id instead of checkout_id.
     */
    public void sendContentTrackingViewAnalytics(NewAssetModel newsAssest, String actionType, int position, String currency) {
        if (newsAssest != null) {
            Analytics.with(context).track(actionType,
                    new Properties()
                            .putValue(AnalyticKey.PRODUCT_ID, newsAssest.getUuid())
                            .putValue(AnalyticKey.NAME, newsAssest.getTitle())
                            .putValue("url", newsAssest.getUrl())
                            .putValue(AnalyticKey.POSITION, position)
                            .putValue("image_url", newsAssest.getThumbnail())
                            .putValue(AnalyticKey.QUANTITY, "1")
                            .putValue(AnalyticKey.CATEGORY, "editorial")
                            .putValue(AnalyticKey.PRICE, "0.01")
                            .putValue(AnalyticKey.BRAND, newsAssest.getSource())
                            .putValue(AnalyticKey.CURRENCY, currency)
                            .putValue(AnalyticKey.CART_ID, AppController.getInstance().getSessionId())
            );
        }
    }

    /**
     * This is the base content payload with no session id. Position is sent as an int, while
     * sendVideoSegmentAnalytics sends its position as a String.
     */
    public void sendContentTrackingAnalytics(NewAssetModel newsAssest, String actionType, int position, String currency) {
        if (newsAssest != null) {
            Analytics.with(context).track(actionType,
                    new Properties()
                            .putValue(AnalyticKey.PRODUCT_ID, newsAssest.getUuid())
                            .putValue(AnalyticKey.NAME, newsAssest.getTitle())
                            .putValue("url", newsAssest.getUrl())
                            .putValue(AnalyticKey.POSITION, position)
                            .putValue("image_url", newsAssest.getThumbnail())
                            .putValue(AnalyticKey.QUANTITY, "1")
                            .putValue(AnalyticKey.CATEGORY, "editorial")
                            .putValue(AnalyticKey.PRICE, "0.01")
                            .putValue(AnalyticKey.BRAND, newsAssest.getSource())
                            .putValue(AnalyticKey.CURRENCY, currency)
            );
        }
    }

    /**
     * Product-added events send the session id as cart_id. Price is the SKU's formatted price
     * string, and the currency is the locale currency code taken in the constructor.
     */
    public void sendProductLAddedAnalytics(SkuDetails skuDetail, String actionTpe, int position, String brand) {
        // A null SKU sends nothing. product_id and sku both carry getSku(), and variant is the ISO
        // 8601 subscription period, such as "P1M" for one month.
        if (skuDetail != null) {
            Analytics.with(context).track(actionTpe,
                    new Properties()
                            .putValue(AnalyticKey.CART_ID, AppController.getInstance().getSessionId())
                            .putValue(AnalyticKey.PRODUCT_ID, skuDetail.getSku())
                            .putValue(AnalyticKey.SKU, skuDetail.getSku())
                            .putValue(AnalyticKey.NAME, skuDetail.getTitle())
                            .putValue(AnalyticKey.POSITION, position)
                            .putValue(AnalyticKey.QUANTITY, "1")
                            .putValue(AnalyticKey.CATEGORY, "in_app_purchase")
                            .putValue(AnalyticKey.PRICE, skuDetail.getPrice())
                            .putValue(AnalyticKey.VARIANT, skuDetail.getSubscriptionPeriod())
                            .putValue(AnalyticKey.BRAND, brand)
                            .putValue(AnalyticKey.CURRENCY, currencyCode)
            );

        }
    }
    /**
     * This sends the same fields as sendProductLAddedAnalytics minus cart_id, so offer events
     * carry no session id. Currency is again the constructor's locale code, which may be null.
     */
    public void sendIAPOfferAnalytics(SkuDetails skuDetail, String actionTpe, int position, String brand) {
        if (skuDetail != null) {
            Analytics.with(context).track(actionTpe,
                    new Properties()
                            .putValue(AnalyticKey.PRODUCT_ID, skuDetail.getSku())
                            .putValue(AnalyticKey.SKU, skuDetail.getSku())
                            .putValue(AnalyticKey.NAME, skuDetail.getTitle())
                            .putValue(AnalyticKey.POSITION, position)
                            .putValue(AnalyticKey.QUANTITY, "1")
                            .putValue(AnalyticKey.CATEGORY, "in_app_purchase")
                            .putValue(AnalyticKey.PRICE, skuDetail.getPrice())
                            .putValue(AnalyticKey.VARIANT, skuDetail.getSubscriptionPeriod())
                            .putValue(AnalyticKey.BRAND, brand)
                            .putValue(AnalyticKey.CURRENCY, currencyCode)
            );
        }
    }

    public void sendVideoSegmentAnalytics(
            String actionType,
            String sessionId,
            String videId,
            String videGroupId,
            String position,
            String duration,
            String title,
            String description,
            String allTags,
            String asset_time_cerian_time,
            boolean visible,
            String providerType,
            boolean live_stream) {
        // There are no null checks: every argument is sent as given. position and duration stay
        // strings and visible and live_stream are booleans. asset_time_cerian_time is sent as
        // airdate and providerType as video_player.
        Analytics.with(context).track(actionType,
                new Properties()
                        .putValue(AnalyticKey.SESSION_ID, sessionId)
                        .putValue(AnalyticKey.CONTENT_ASSET_ID, videId)
                        .putValue(AnalyticKey.CONTENT_POD_ID, videGroupId)
                        .putValue(AnalyticKey.POSITION, position)
                        .putValue(AnalyticKey.TOTAL_LENGTH, duration)
                        .putValue(AnalyticKey.TITLE, title)
                        .putValue(AnalyticKey.DESCRIPTION, description)
                        .putValue(AnalyticKey.KEYWORDS, allTags)
                        .putValue(AnalyticKey.AIRDATE, asset_time_cerian_time)
                        .putValue(AnalyticKey.VISIBLE, visible)
                        .putValue(AnalyticKey.VIDEO_PLAYER, providerType)
                        .putValue(AnalyticKey.LIVESTREAM, live_stream)
        );
    }


}
