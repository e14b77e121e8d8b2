/*
 * Stand-in for the AppLovin SDK (an ad service, not rebuilt here). Its ad service answers a load
 * on the main looper through the listener: an SDK without a key fails with
 * AppLovinErrorCodes.SDK_DISABLED (-22); otherwise the ad fills. A shown full-screen ad is a
 * plain full-screen dialog that names its zone, with a close button (see
 * com.applovin.adview.AppLovinInterstitialAd).
 */
package com.applovin.sdk;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

public final class AppLovinSdk {

    private static final Map<String, AppLovinSdk> instances = new HashMap<>();
    private static boolean initialized;
    private static AppLovinSdk current;

    private final String sdkKey;
    private final AppLovinAdService adService;
    private String userIdentifier;

    private AppLovinSdk(String sdkKey) {
        this.sdkKey = sdkKey;
        this.adService = new AppLovinAdService(this);
    }

    public static void initializeSdk(Context context) {
        initialized = true;
    }

    public static boolean isInitialized() {
        return initialized;
    }

    public static synchronized AppLovinSdk getInstance(String sdkKey, AppLovinSdkSettings settings, Context context) {
        current = instances.computeIfAbsent(String.valueOf(sdkKey), key -> new AppLovinSdk(sdkKey));
        return current;
    }

    /** The SDK the app set up last (one without a key before that). */
    public static synchronized AppLovinSdk getInstance(Context context) {
        // The real SDK takes this key from the app manifest; this stub reuses the last instance
        // instead.
        return current != null ? current : getInstance(null, null, context);
    }

    public String getSdkKey() {
        return sdkKey;
    }

    public void setUserIdentifier(String userIdentifier) {
        this.userIdentifier = userIdentifier;
    }

    public String getUserIdentifier() {
        return userIdentifier;
    }

    public AppLovinAdService getAdService() {
        return adService;
    }
}
