/*
 * Holds the shared string keys, type names and integer codes used across screens, lists and
 * preferences, all as static fields read directly by other classes. Final String and int fields
 * are compile-time constants, so Java copies their values into each class that reads them, and a
 * changed value only takes effect in classes recompiled afterwards. USER_ZIP_CODE and pageType are
 * not final, so they act as process-wide shared state that any class can overwrite.
 */
package com.zallerio.basecode.utility;

//static variables class
public class Constants {

    public static final String ARTICLE = "article";
    public static final String VIDEO = "video";
    public static final String NOW_SCREEN = "Home";
    public static final String IS_FROM_HOME_PAGE = "HomePage";
    public static final String IS_FROM_SETTING_PAGE = "settingPage";
    //Home and Other News Type
    public static final String HEADLINE = "headline";
    public static final String BREAKING_NEWS = "breaking_news";
    public static final String LINK = "link";
    /**
     * BLOCK_ITEM sits apart from the other *_ITEM codes; together FOOTER_ITEM 0, BLOCK_ITEM 1,
     * DEFAULT_ITEM 2 and the rest up to UTILITY_CARD_ITEM 25 cover each number from 0 to 25
     * exactly once, so a new kind needs 26 or higher to avoid a collision.
     */
    public static final int BLOCK_ITEM = 1;
    public static final String THIRD_PARTY_VIDEO = "thirdparty_video";
    public static final String LINK_PHOTO = "link_photo";
    /**
     * LINK_SCREEN, TOPIC_SCREEN and LINK_INTERNAL_WEV_VIEW end in a colon, unlike the other screen
     * names such as "Search" or "Settings".
     */
    public static final String LINK_SCREEN = "Link:";
    public static final String FEATURE_VERTICAL = "feature";
    public static final String PINNED_CONTENT = "PinnedContent";
    public static final String PINNED_CONTENT_MODEL = "pinnedContentModel";
    public static final String BRAKING_NEWS_MODEL = "breakingNewModel";
    public static final String UTILITY_CARD_TEXT ="utility_card_text";
    public static final String UTILITY_CARD_IMAGE ="utility_card_image";
    public static final String FOOTER = "FOOTER";

    //drawer screen id for segment analytics
    public static final String SETTINGS_SCREEN = "Settings";

    /**
     * FAVORITE_SCREEN and FAVORITE_SCREEN_NEW hold the same text.
     */
    public static final String FAVORITE_SCREEN = "Favorites";
    public static final String EMAIL_ID = "emai_id";
    public static final String LOGIN_ID = "login_id";
    public static final String SIGNUP_ID = "signup_id";
    public static final String TOKEN_DATA = "token_data";

    public static final String PACKAGE_ID = "package_id";
    public static final String VERSION = "version";
    public static final String PACKAGE_UPDATED = "package_updated";
    public static final String PACKAGE_VERSION = "package_version";
    public static final String ASSETS = "assets";
    public static final String IS_PINNED_CONTENT = "isPinnedContent";

    //live banner intervals
    public static final long LIVE_BANNER_LOAD_TIME = 60000;
    //Universal Linking Value
    public static final String FROM_MENU = "from_left_menu";
    public static final String POS = "POS";

    //iap

    public static final String IS_APPLICATION_FIRST_LAUNCH = "isApplicationFirstLaunch";
    public static final String IS_NOTIFICATION_ALLOW = "allowNotification";
    public static final String NOTIFICATION_DIALOG_COUNT = "notificationDialogCount";
    public static final String PROMO_PAGE_DATA = "promoData";
    /**
     * InAppPurchaseClass opens a SharedPreferences file named by this value and reads its
     * IS_SUBSCRIPTION flag; a different value would open a different file, where the flag reads as
     * its default false.
     */
    public static final String SUBSCRIPTION_STATUS = "subscription_status";
    public static final String SIGNUP_DATA = "signup_data";
    public static final String ARTICLE_DETAILS_LOCATION_SEARCH = "search_location";
    /**
     * SETTINGS_PAGE belongs with the page numbers below (HOME_PAGE 0, FAVORITE_PAGE 1,
     * NOTIFICATION_PAGE 3, TOPICS_PAGE 4, MORE_PAGE 5, INFO_PAGE 6); all differ, and no page field
     * holds 2.
     */
    public static final int SETTINGS_PAGE = 7;
    /**
     * SHOWPAYWALL_PAGE_REQUEST 1022, SIGNIN_PAGE_REQUEST 1023, ARTICLE_DETAIL_REQUEST 533,
     * FAVORITE_PAGE_REQUEST 5333 and ARTICLE_DETAIL_SECTION_REQUEST 53333 all differ, so a code
     * compared against them matches at most one.
     */
    public static final int SHOWPAYWALL_PAGE_REQUEST = 1022;
    public static final int SIGNIN_PAGE_REQUEST = 1023;

    public static final String IS_DIALOG_DISPLAY = "isDialogDisplay";
    public static final String UNIVERSAL_LINKING = "universal_linking";
    public static final String TEMP_UNIT = "temp_unit";

    //weather static variables
    public static final String WEATHER_GLIMPSE = "weather_glimpse";
    public static final String WEATHER_CURRENT = "weather_current";
    public static final String WEATHER_HOURLY = "weather_hourly";
    public static final String WEATHER_WEEK = "weather_week";
    public static final String WEATHER_MAPS = "weather_maps";
    public static final String WEATHER_ALERT = "weather_alert";
    public static final String WEATHER_ALERT_SLIDER = "weather_alert_slider";
    public static final String WEATHER_CUSTOM = "weather_custom";
    public static final String WEATHER_DATA_MODEL = "weatherModel";

    public static final String TOPIC_SCREEN = "Topic:";
    public static final String FAVORITE_SCREEN_NEW = "Favorites";
    public static final String SEARCH_SCREEN_NEW = "Search";
    public static final String NOTIFICATION_SCREEN_NEW = "Notifications";

    //video static variables
    public static final String VIDEOSLIDER = "video_slider";
    public static final String AUDIOSLIDER = "audio_slider";
    public static final String ASSEST_GUID = "assestGuid";

    public static final String FEATURE = "feature";
    public static final String CONTINUE_WATCHING = "continue_watching";
    public static final String RECOMMENDED = "behavioral_recommendations";

    public static final String VERTICAL = "vertical";
    public static final String SQUARE = "square";
    public static final String PORTRAIT = "portrait";

    public static final String MEGA_CARD = "mega";
    public static final String EXTENDED_CARD = "extended_details";
    public static final String ASSEST_MODEL = "assestModel";

    //headline with preview
    public static final String HEADLINEPREVIEWITEM = "headline_with_preview";//Headline With Preview
    public static final String LIVE_SCHEDULE_LIST = "liveScheduleList";

    //notification topics
    public static final String NOTIFICATIONTOPICSITEM = "notification_topics";
    public static final String BLOCK_MODAL = "block_modal";

    public static final String ASSEST_FEED_LIST = "assestFeedList";
    //audio
    public static final String AUDIO = "audio";

    //Ads
    public static final String BANNER_ADS = "bannerAds";

    public static final String NOTIFICATION_TOPIC_LIST = "notificationTopicList";
    public static final String TOPIC_MODEL_LIST = "topicModelList";
    public static final String MORE_LINK_MODEL_LIST = "moreLinkModelList";

    public static final String NOTIFICATIONSLIDER = "notification_slider";


    public static final String CALL_FROM_LIST_LOGIN = "login_from_list";
    public static final String CALL_FROM_LEFT_MENU = "login_from_hamburger_menu";
    /**
     * The strings HORIZONTALSLIDER, NOTIFICATIONSLIDER, TWOCOLUMNGRID and VIDEOSLIDER sit beside
     * int fields with near names (HORIZONTAL_SLIDER, NOTIFICATION_SLIDER, TWO_COLGRID,
     * VIDEO_SLIDER); the first set is text, the second numbers.
     */
    public static final String HORIZONTALSLIDER = "horizontal_slider";
    public static final String TWOCOLUMNGRID = "two_column_grid";
    //saved screen
    public static final String MULTI_MEDIA_PLAYER = "player";

    public static final int FOOTER_ITEM = 0;
    public static final int DEFAULT_ITEM = 2;
    public static final int BANNERADS_ITEM = 3;
    public static final int NATIVEADS_ITEM = 4;
    //pages
    public static final int HOME_PAGE = 0;
    public static final int NOTIFICATION_PAGE = 3;
    public static final int MORE_PAGE = 5;
    public static final int INFO_PAGE = 6;
    //screen name android tracking
    public static final String SCREEN_NAME = "screen_name";

    public static final String LINK_INTERNAL_WEV_VIEW = "View:";
    //news
    public static final int VIDEO_ITEM = 5;
    public static final int LINKPHOTO_ITEM = 6;
    public static final int LINK_ITEM = 7;
    public static final int AUDIO_ITEM = 8;
    public static final int HEADLINE_ITEM = 9;
    public static final int FEATURE_VERTICAL_ITEM = 10;
    public static final int FEATURE_VERTICAL_SQUARE_ITEM = 11;
    public static final int PORTRAIT_ITEM = 12;
    public static final int WEATHER_ITEM = 13;
    public static final int MEGA_ITEM = 14;
    public static final int EXTENDED_ITEM = 15;
    public static final int NOTIFICATION_TOPICS_ITEM = 16;

    public static final int HEADLINE_PREVIEW_ITEM = 17;
    public static final int SQUARE_ITEM = 18;
    public static final int RECOMMENDED_ITEM = 19;
    public static final int CONTINUE_WATCHING_ITEM = 20;
    public static final int BREAKING_NEWS_ITEM = 21;
    public static final int MULTIMEDIA_CARD_ITEM = 22;
    public static final int ASSET_FEATURE_VERTICAL_ITEM = 23;
    public static final int BLOCK_BANNERS_ITEM = 24;
    public static final int UTILITY_CARD_ITEM = 25;


    //Internal Calling
    public static final int HORIZONTAL_SLIDER = 111;
    /**
     * NOTIFICATION_SLIDER 112 runs with HORIZONTAL_SLIDER 111 and TWO_COLGRID 113, while
     * VIDEO_SLIDER is 1115; none of the four equals any *_ITEM code.
     */
    public static final int NOTIFICATION_SLIDER = 112;
    public static final int TWO_COLGRID = 113;
    public static final int VIDEO_SLIDER = 1115;

    public static final int FAVORITE_PAGE = 1;
    public static final int TOPICS_PAGE = 4;
    public static final int ARTICLE_DETAIL_REQUEST = 533;
    public static final int ARTICLE_DETAIL_SECTION_REQUEST = 53333;
    public static final int FAVORITE_PAGE_REQUEST = 5333;

    //SavePrefence
    public static final String SETUP_MODEL = "setUpModel";
    public static final String ZIP_CODE = "zipCode";
    public static final String FCM_TOKEN = "fcm_token";
    public static final String PROFILE_VERSION = "profileVersion";
    public static final String IS_PROMO_SHOW = "isPromoShow";
    public static final String SAVED_VERSION_CODE = "savedVersionCode";

    public static final String ALERT_BANNER_MODEL = "alertBannerModel";

    //SplashScreen
    public static final String IS_LIVE_VIDEO_AVAILABLE = "isLiveVideoAvailable";
    public static final String APP_LINK_URL = "appLinkUrl";
    //Notification During App Kill
    public static final String IS_APPMAN_NOTIFICATION_LAUNCH = "isAppManNotificationLaunch";
    public static final String EXCEPTION_NAME = "caught";
    public static final String PAYWALL_COOKIES = "payWallCookies";
    public static final String DEVICE_TYPE = "GAID";
    public static final String PROFILE_DATA = "profile_data";

    //GooglePlayStore URl
    public static final String playStoreUrl = "https://play.google.com/store/apps/details?id=";

    /**
     * The value ends with "iu=" and nothing after it, so its last query parameter stays empty
     * until text is appended.
     */
    public static final String videoAdsUrl = "https://pubads.g.doubleclick.net/gampad/ads?sz=640x480&impl=s&gdfp_req=1&env=vp&output=vast&unviewed_position_start=1&iu=";


    public static final String LIVE_VIDEO_AVAILABLE = "LiveVideoAvailable";

    /**
     * Not final: any class can reassign it, every reader sees the latest value, and it is back to
     * its initial value each time the process starts.
     */
    public static String USER_ZIP_CODE = "";
    public static final String DARK_MODE = "dark_mode";
    public static final String LIGHT_MODE = "light_mode";
    /**
     * Also not final; it starts at 0, the same number as HOME_PAGE, and keeps whatever was last
     * assigned for the rest of the process.
     */
    public static int pageType = 0;

    //Push Notification
    public static final String NEW_NOTIFICATION_MODEL = "newNotificationModel";

    //Deep Link Video
    public static final String FROM_LIVE_ALERT = "fromLiveAlert";

    public static final String UPDATED_ZIP_CODE = "updatedZipCode";

}
