package com.elviza.android.ads;

import android.content.Context;

import org.json.JSONObject;

class ElvizaMainInternal {

    private static final String TAG = "ElvizaMainInternal";

    private ElvizaMainInternal() {
    }

    private static Context appContext;

    static void initAppContext(Context context) {
        // The application context is captured once and never replaced, so a later call with a
        // different context keeps the first one; the logger is still initialised on every call.
        if (appContext == null && context != null && context.getApplicationContext() != null) {
            appContext = context.getApplicationContext();
        }
        ChocolateLogger.init(context);
    }

    static boolean isInitialized2() {
        return ElvizaInternal.getInstance().isInitialized();
    }

    static void setSegmentsUserData(Context context, String segmentUserData) {
        SegmentsABUtil.setUserId3(context, segmentUserData);
    }

    static float getSegmentsFloat(Context context) {
        return SegmentsABUtil.getTotalInAppPurchases2(context);
    }

    public static String getUserId(Context context) {
        return SegmentsABUtil.getUserId2(context);
    }

    static void initInternal(Context context) {
        ElvizaInternal.deleteAllCustomSegmentProperties2(context);
    }

    /**
     * Returns the custom configuration provided via {@link #configure(Context, String, String)}
     * in {@link JSONObject} format.
     *
     * @return the snapshot of current configuration as {@link JSONObject}
     */
    static JSONObject getInternalJson(Context context) {
        return ElvizaInternal.getAllCustomSegmentProperties2(context);
    }

    /**
     * Returns the custom configuration provided via {@link #configure(Context, String, String)}
     * for the given key.
     *
     * @param key the key for a custom configuration
     * @return the String value of the custom configuration
     */
    static String getInternalValue(Context context, String key) {
        return ElvizaInternal.getCustomSegmentProperty2(context, key);
    }

    /**
     * Writes ElvizaInternal.ready directly; no other state is touched.
     */
    @Deprecated
    static void setCompatibilityFlag(boolean enabled) {
        ElvizaInternal.ready = enabled;
    }

    static void setFlagA(boolean enabled) {
        ElvizaInternal.debugLogging = enabled;
    }

    static boolean getFlagA() {
        return ElvizaInternal.debugLogging;
    }

    static Context getAppContext() {
        return appContext;
    }

    /**
     * Store the total amount paid in in-app purchases.
     **/
    static void setSegmentsFloat(Context context, float totalInAppPurchases) {
        SegmentsABUtil.setTotalInAppPurchases2(context, totalInAppPurchases);
    }

    static void setFlagB(boolean enabled) {
        ElvizaInternal.adQualityTestMode = enabled;
    }

    /**
     * Initialize the SDK with the given API key, unless it is already initialized or initializing.
     *
     * @param context
     * @param apiKey
     * @param adRequest
     */
    static void initAds(Context context, final String apiKey, AdRequest adRequest) {

        // This check comes first so bypass mode returns even when the SDK is already initialised.
        if (ElviZaAds.automatedTestMode == ElviZaAds.AutomatedTestMode.BYPASS_ALL_ADS) {
            ChocolateLogger.w(TAG, "automatedTestMode is BYPASS_ALL_ADS");
            return;
        }

        // A second call while a first init is in flight returns here, so the first call's key and
        // request win.
        if (ElvizaInternal.getInstance().isInitialized() || ElvizaInternal.getInstance().isInitializing()) {
            ChocolateLogger.w(TAG, "init: already initialized or initializing");
            return;
        }

        // Init results are ignored; callers that need the outcome must observe ElvizaInternal's
        // state.
        InitCallback callback = new InitCallback() {
            @Override
            public void onSuccess() {
            }

            @Override
            public void onError(String error) {
            }
        };
        ElvizaInternal.getInstance().init2(context, apiKey, adRequest, callback);
    }

    /**
     * Set a custom configuration parameter with the given key and value.
     *
     * @param context
     * @param key     name of key/val to set in segment/user data
     * @param val     value of key/val to set in segment/user data
     */
    static void configure(Context context, String key, String val) {
        ElvizaInternal.setCustomSegmentProperty2(context, key, val);
    }

    /**
     * Removes the custom configuration parameter with the given key.
     *
     * @param context
     * @param key     name of key to remove from segment/user data
     */
    static void configureKey(Context context, String key) {
        ElvizaInternal.deleteCustomSegmentProperty2(context, key);
    }
}
