/*
 * Collects the inputs for a version-4 ad configuration request and turns them into a URL path and
 * a map of key/value strings. The constructor fixes the app key, ad type, size, platform and
 * placement, and optional chained setters add targeting values. buildUrl derives the placement
 * segment from the ad type and the placement suffix, and the size segment from the ad type and
 * size. buildParams emits only the optional values that are set and positive.
 */
package com.elviza.android.ads;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

class GetConfigV4 {
    private final String appKey;
    private final String platform;
    private final String adType;
    private final AdSize adSize;
    private String advertisingId;
    private int age;
    private JSONObject customData;
    private JSONObject abTest;
    private int activeSessions;
    private float inAppPurchaseAmount;
    private String userPlacement;


    GetConfigV4(String appKey, String adType, AdSize adSize, String platform, String userPlacement) {
        this.appKey = appKey;
        this.platform = platform;
        this.adType = adType;
        this.adSize = adSize;
        this.userPlacement = userPlacement;
    }

    /**
     * Only "banner" is remapped: a 300x250 banner becomes "inview" and any other banner stays
     * "banner". Every other type passes through unchanged.
     */
    private String resolveAdType() {
        String adTypeUsed = adType;
        if (adType.equals("banner")) {
            if (adSize.getWidth() == 300 && adSize.getHeight() == 250) {
                adTypeUsed = "inview";
            } else {
                adTypeUsed = "banner";
            }
        }
        return adTypeUsed;
    }

    /**
     * Appends a numeric position taken from the text after the last "_p" in the placement. For
     * example, "Home_P3" is lowercased to "home_p3" and the suffix "3" parses, giving "banner_p3"
     * for a 320x50 banner. With "home_pad" the parse fails, the failure is logged, and the bare
     * type is returned. The lowercased placement is written back to the field.
     */
    private String buildPlacementId() {
        String resolvedAdType = resolveAdType();
        if (userPlacement != null) {
            userPlacement = userPlacement.toLowerCase();
            int position = userPlacement.lastIndexOf("_p");
            if (position != -1) {
                try {
                    int positionNum = Integer.parseInt(userPlacement.substring(position + 2));
                    resolvedAdType = resolvedAdType + "_p" + positionNum;
                } catch (Throwable e) {
                    ChocolateLogger.e("PostGetConfig", "could not parse user placement: " + userPlacement);
                }
            }
        }
        return resolvedAdType;
    }

    private int getActiveSessions() {
        return activeSessions;
    }

    /**
     * The host is read from static state each time this is called, and the placement segment also
     * lowercases userPlacement as a side effect.
     */
    String buildUrl() {
        return String.format("https://%s/adserver/ssp/v4/config/%s/adplacements/%s/%s", ElvizaStateData.adServerHost, appKey, buildPlacementId(), resolveAdSize());
    }

    GetConfigV4 setAdvertisingId(String advertisingId) {
        this.advertisingId = advertisingId;
        return this;
    }

    public GetConfigV4 setAge(int age) {
        this.age = age;
        return this;
    }

    GetConfigV4 setCustomData(JSONObject customData) {
        this.customData = customData;
        return this;
    }

    GetConfigV4 setAbTest(JSONObject abTest) {
        this.abTest = abTest;
        return this;
    }

    /**
     * Unset (null) or non-positive values are left out, so an age of 0 or zero sessions never
     * appears. Numbers become plain strings, so a purchase amount of 4.5f becomes "4.5". HashMap
     * keeps no key order.
     */
    Map<String, String> buildParams() {
        Map<String, String> params = new HashMap<>();
        if (advertisingId != null) {
            params.put("ifa", advertisingId);
        }
        if (age > 0) {
            params.put("age", age + "");
        }
        if (customData != null) {
            params.put("custom", customData.toString());
        }
        if (abTest != null) {
            params.put("ab_test", abTest.toString());
        }
        if (getActiveSessions() > 0) {
            params.put("active_sessions", getActiveSessions() + "");
        }
        if (getInAppPurchaseAmount() > 0) {
            params.put("in_app_purchase_amount", getInAppPurchaseAmount() + "");
        }
        return params;
    }

    void setActiveSessions(int activeSessions) {
        this.activeSessions = activeSessions;
    }

    void setInAppPurchaseAmount(float inAppPurchaseAmount) {
        this.inAppPurchaseAmount = inAppPurchaseAmount;
    }

    public float getInAppPurchaseAmount() {
        return inAppPurchaseAmount;
    }

    /**
     * A banner requested at 728x90 is reported with the 320x50 size string. Every other
     * combination uses the requested size.
     */
    private String resolveAdSize() {
        if (adType.equals("banner") && adSize.equals(AdSize.LEADERBOARD_728_90)) {
            return AdSize.BANNER_320_50.toString();
        } else {
            return adSize.toString();
        }
    }

    String getAdType() {
        return adType;
    }
}
