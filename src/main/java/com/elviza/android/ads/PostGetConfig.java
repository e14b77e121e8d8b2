/*
 * Collects the fields of an auction config request and turns them into its JSON body. The app's
 * key, ad type, size, SDK version and placement are fixed at construction. The targeting fields
 * are set afterwards through setters, two of which return this for chaining. toJson reads them all
 * at once, so every setter must run before it.
 */
package com.elviza.android.ads;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The body of the first version of the auction config request (a POST; see GetConfigV4 for the
 * one in use): the app's key, the ad's type, size and placement, and the user's targeting.
 */
class PostGetConfig {

    private final String apiKey;
    private final String adType;
    private final AdSize adSize;
    private final String sdkVersion;
    private final String placement;
    /**
     * Zero means unset: toJson sends age, active sessions and purchase amount only when they are
     * above zero.
     */
    private int age;
    private String gender;
    private String deviceType;
    private String advertisingId;
    private String connectionType;
    private JSONObject customData;
    private JSONObject abTest;
    private int activeSessions;
    private float inAppPurchaseAmount;

    PostGetConfig(String apiKey, String adType, AdSize adSize, String sdkVersion, String placement) {
        this.apiKey = apiKey;
        this.adType = adType;
        this.adSize = adSize;
        this.sdkVersion = sdkVersion;
        this.placement = placement;
    }

    String getApiKey() {
        return apiKey;
    }

    void setAge(int age) {
        this.age = age;
    }

    void setGender(String gender) {
        this.gender = gender;
    }

    void setDeviceType(String deviceType) {
        this.deviceType = deviceType;
    }

    PostGetConfig setAdvertisingId(String advertisingId) {
        this.advertisingId = advertisingId;
        return this;
    }

    PostGetConfig setConnectionType(String connectionType) {
        this.connectionType = connectionType;
        return this;
    }

    void setCustomData(JSONObject customData) {
        this.customData = customData;
    }

    void setAbTest(JSONObject abTest) {
        this.abTest = abTest;
    }

    void setActiveSessions(int activeSessions) {
        this.activeSessions = activeSessions;
    }

    void setInAppPurchaseAmount(float inAppPurchaseAmount) {
        this.inAppPurchaseAmount = inAppPurchaseAmount;
    }

    /** The request's body; unset values are left out. */
    JSONObject toJson() {
        JSONObject json = new JSONObject();
        try {
            // putOpt skips a null value, so unset strings and JSON objects are left out; a null
            // adSize still goes in, as the text "null" from String.valueOf.
            json.put("api_key", apiKey).put("ad_type", adType).put("ad_size", String.valueOf(adSize))
                    .put("sdk_version", sdkVersion).putOpt("placement", placement).putOpt("gender", gender)
                    .putOpt("device_type", deviceType).putOpt("ifa", advertisingId).putOpt("connection_type", connectionType)
                    .putOpt("custom", customData).putOpt("ab_test", abTest);
            if (age > 0) {
                json.put("age", age);
            }
            if (activeSessions > 0) {
                json.put("active_sessions", activeSessions);
            }
            // A negative or NaN amount fails this test and is left out, as zero is.
            if (inAppPurchaseAmount > 0) {
                json.put("in_app_purchase_amount", inAppPurchaseAmount);
            }
        } catch (JSONException e) {
            // The exception is logged, not thrown, and the object as built so far is returned, so
            // the fields after the failing put are missing from the body.
            ChocolateLogger.e("PostGetConfig", "toJson", e);
        }
        return json;
    }
}
