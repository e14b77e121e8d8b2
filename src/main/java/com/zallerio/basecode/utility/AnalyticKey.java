/*
 * Holds string constants used as analytics event names, property keys and label values.
 * SegmentAnalytics reads its property keys from here, for example screen, checkout_id, cart_id,
 * price and currency, so changing a value renames that key in every event that uses it. Several
 * constants share one string (name, visible, user_event, action), and keys with equal values
 * overwrite each other when put into one Properties map. Values follow two styles: title-cased
 * names such as "Order Completed" and lower-case snake_case keys.
 */
package com.zallerio.basecode.utility;

public class AnalyticKey {

    /**
     * USER_EVENT_NAME and USER_EVENT_ACTION have the same values as USER_EVENT and ACTION further
     * down, so either name yields the same key.
     */
    public static final String USER_EVENT_NAME = "user_event";
    public static final String USER_ACTION_NAME = "user_action";
    public static final String USER_EVENT_ACTION = "action";
    public static final String USER_EVENT_ACTION_APP_OPEN = "app_open";
    public static final String USER_EVENT_ACTION_BACKGROUND = "app_background";
    public static final String USER_EVENT_ACTION_FOREGROUND = "app_foreground";


    public static final String USER_EVENT_LABEL_APP_NOTIFICATION = "app_notification";
    public static final String USER_EVENT_LABEL_APP_LAUNCH = "app_launch";
    public static final String USER_EVENT_LABEL_BACK_BUTTON = "back_button";
    public static final String USER_EVENT_LABEL_HOME_BUTTON = "home_button";
    public static final String USER_HAMBURGER_ACTION = "hamburger_nav";

    /**
     * These two hold CamelCase screen identifiers, unlike the snake_case values around them.
     */
    public static final String ARTICLEDETAILPAGE="ArticleDetailPage";
    public static final String HOME="Home";
    public static final String FAILURE = "failure";
    public static final String SUCCESS= "success";

    //SEGMENT ANALYTICS
    public static final String PULL_TO_REFRESH = "User Refresh";
    public static final String SEGMENT_NOTIFICATION_SUBSCRIBED = "Push Notification Subscribe";
    public static final String SEGMENT_NOTIFICATION_UNSUBSCRIBED = "Push Notification Unsubscribe";
    /**
     * The value is "name", the same as NAME; sendNotificationAnalytics uses this constant to send
     * the notification source under that key.
     */
    public static final String SEGMENT_LOCATION = "name";
    public static final String MEDIUM = "medium";
    public static final String SEGMENT_NOTIFICATION_TOPIC = "content";
    public static final String USER_EVENT = "user_event";
    public static final String ACTION = "action";
    /**
     * Pull-to-refresh events send the screen name under this key.
     */
    public static final String SCREEN_NAME = "screen";
    public static final String USER_EMAIL = "email";
    public static final String REVENUE = "revenue";
    /**
     * This is the session id key in order-complete events; sendContentTrackingViewAnalytics and
     * sendProductLAddedAnalytics use CART_ID instead.
     */
    public static final String CHECKOUT_ID = "checkout_id";
    public static final String ORDER_ID = "order_id";
    public static final String ORDER_COMPLETED = "Order Completed";
    public static final String AFFILIATION = "affiliation";
    /**
     * The content and SKU methods send this as an int and the video method as a String, so one key
     * carries both types.
     */
    public static final String POSITION = "position";
    public static final String NAME = "name";
    public static final String QUANTITY = "quantity";
    public static final String PRODUCT_ID = "product_id";
    public static final String CATEGORY = "category";
    public static final String PRICE = "price";
    public static final String BRAND = "brand";
    public static final String CURRENCY = "currency";
    public static final String CART_ID = "cart_id";
    public static final String VALUE = "value";
    public static final String KEYWORDS = "keywords";
    public static final String DESCRIPTION = "description";
    public static final String AIRDATE = "airdate";
    /**
     * VISIBLE, VIDEO_VISIBLE and AUDIO_VISIBLE are all "visible"; only VISIBLE is used by
     * SegmentAnalytics.
     */
    public static final String VISIBLE = "visible";

    public static final String VIDEO_VISIBLE = "visible";
    public static final String VIDEO_TITLE = "video_title";
    public static final String VIDEO_URL = "video_url";
    public static final String VIDEO_PLAYER = "video_player";
    public static final String LIVESTREAM = "livestream";
    public static final String AUDIO_VISIBLE = "visible";


    /**
     * These are title-cased counterparts of the snake_case video and audio names below; the two
     * sets are spelled differently, so they are distinct strings.
     */
    public static final String VIDEO_CONTENT_COMPLETED="Video Content Completed";
    public static final String VIDEO_CONTENT_STARTED="Video Content Started";
    public static final String VIDEO_CONTENT_PLAYING="Video Content Playing";
    public static final String AUDIO_CONTENT_COMPLETED="Audio Content Completed";
    public static final String AUDIO_CONTENT_STARTED="Audio Content Started";
    public static final String AUDIO_CONTENT_PLAYING="Audio Content Playing";


    public static final  String VIDEO_COMPLETE = "video_complete";
    public static final String VIDEO_START="video_start";
    public static final String VIDEO_PROGRESS = "video_progress";
    public static final String VIDEO_PERCENT="video_percent";
    public static final String VIDEO_DURATION ="video_duration";

    public static final String AUDIO_COMPLETE="audio_complete";
    public static final String AUDIO_START="audio_start";
    public static final String AUDIO_PROGRESS = "audio_progress";
    public static final String AUDIO_PERCENT="audio_percent";
    public static final String AUDIO_DURATION ="audio_duration";

    public static final String VIDEO_STREAMING="video_streaming";
    /**
     * These two end with an underscore, so a suffix appended directly forms a snake_case name,
     * e.g. NATIVE_VIDEO + "start" gives "native_video_start".
     */
    public static final String NATIVE_VIDEO ="native_video_";
    public static final  String WEB_VIDEO="web_";

    /**
     * Video events send the video id and group id under these two keys.
     */
    public static final String CONTENT_ASSET_ID="content_asset_id";
    public static final String CONTENT_POD_ID ="content_pod_id";
    public static final String VIDEO_CURRENT_TIME ="video_current_time";

    public static final String AUDIO_CURRENT_TIME ="audio_current_time";
    public static final String ASSET_GUID = "asset_guid";

    public static final String INAPPDIALOGFRAGMENT="InAppDialogFragment";
    public static final String NOTIFICATION_ACTION_RECEIVE = "receive";
    public static final String NOTIFICATION_ACTION_OPEN = "open";
    public static final String NOTIFICATION_ACTION_DISMISS= "dismiss";
    public static final String NOTIFICATION_ACTION_AT_LAUNCH= "at_launch";
    public static final String NOTIFICATION_ACTION_FROM_SETTINGS= "from_settings";

    public static final String TN_NOTIFICATION="tn_notification";
    public static final String AUDIO_PROVIDER = "audio_provider";
    public static final String VIDEO_PROVIDER="video_provider";
    public static final String AUDIO_PLAYBACK_COMPLETED="Audio Playback Completed";
    public static final String AUDIO_PLAYBACK_STARTED= "Audio Playback Started";
    public static final String VIDEO_PLAYBACK_COMPLETED="Video Playback Completed";
    public static final String VIDEO_PLAYBACK_STARTED= "Video Playback Started";
    /**
     * FIREBASE_APPMAN_EVENT and APPMAN_PUSH differ only in the case of the first letter. String
     * equality is case-sensitive, so they do not match each other.
     */
    public static final String FIREBASE_APPMAN_EVENT="Appman_push";
    public static final String APPMAN_PUSH="appman_push";
    public static final String APPMAN_VALUE="appman_value";
    public static final String APPMAN_STATUS="appman_status";
    /**
     * These are path fragments ending in " -> "; appending a field name, e.g. "title", gives
     * "asset_feed -> assets -> title".
     */
    public static final String ASSET_FEED_ASSET= "asset_feed -> assets -> ";
    public static final String PINNED_CONTENT_ASSET= "pinned_content -> assets -> ";

    public static final String ASSET_SECTION_PATH= "asset_section_path";
    public static final String ASSET_FLAGS= "asset_flags";
    public static final String ASSET_KEYWORDS= "asset_keywords";
    public static final String AUDIO_TITLE="audio_title";
    public static final String AUDIO_URL="audio_url";
    public static final String VIDEO_UUID="video_uuid";
    public static final String AUDIO_UUID="audio_uuid";




    public static final String TN_NOTIFICATION_OPT_IN = "tn_notification_opt_in";
    public static final String TN_NOTIFICATION_OPT_OUT="tn_notification_opt_out";
    public static final String WEATHER_CARD = "weather_card";
    public static final String WEATHER_ICON = "weather_icon";
    public static final String FAV_EVENT = "favorite";
    public static final String GOOGLE = "Google";
    public static final String FROM_CARD= "from_card";

    public static  final String PRODUCT_ADDED ="Product Added";
    public static  final String PRODUCTS_SEARCHED ="Products Searched";
    public static  final String PRODUCT_CLICKED ="Product Clicked";
    public static  final String PRODUCT_LIST_VIEWED ="Product List Viewed";
    public static  final String PRODUCT_REMOVED ="Product Removed";
    public static  final String PRODUCT_VIEWED ="Product Viewed";
    public static  final String PRODUCT_SHARED ="Product Shared";
    public static  final String USER_SIGNED_UP ="Signed Up";
    public static  final String USER_LOGGED_IN ="Logged In";



    /**
     * SKU events put the subscription period under this key.
     */
    public static final String VARIANT ="variant";
    public static final String QUERY ="query";
    /**
     * The video event's sessionId argument goes under this key, separate from the AppController
     * session id sent under checkout_id and cart_id.
     */
    public static final String SESSION_ID ="session_id";



    /**
     * SKU events send the same SKU under both sku and product_id.
     */
    public static final String SKU = "sku";

    public static final String LIST_ID = "list_id";
    public static final String PRODUCTS= "products";

    /**
     * This carries the video duration string in video events.
     */
    public static final String TOTAL_LENGTH = "total_length";
    public static final String TITLE = "title";
    public static final String ITEM_ID= "item_id";
    public static final String CONTENT_TYPE ="content_type";
    public static final String METHOD ="method";

    public static final String MEDIA_EVENT ="media_event";

    public static final String SUBSCRIPTION ="subscription";

    public static final String SHARED_VIA = "share_via";
    public static final String SHARE = "share";


    /**
     * Notification events always send "direct" under this key, next to MEDIUM set to "none".
     */
    public static final String SOURCE = "source";
    public static final String WEATHER = "weather";
    public static final String PAYWALL_DISPLAY ="paywall_display";
    public static final String PAYWALL ="Paywall";
    public static final String CHECKOUT_STARTED = "Checkout Started";

}
