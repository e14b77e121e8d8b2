/*
 * Stand-in for the AppLovin ad service (see AppLovinSdk).
 */
package com.applovin.sdk;

import android.os.Handler;
import android.os.Looper;

public final class AppLovinAdService {

    /** AppLovinErrorCodes.SDK_DISABLED. */
    public static final int SDK_DISABLED = -22;

    private final AppLovinSdk sdk;

    AppLovinAdService(AppLovinSdk sdk) {
        this.sdk = sdk;
    }

    public void loadNextAd(AppLovinAdSize size, AppLovinAdLoadListener listener) {
        load(size, null, listener);
    }

    public void loadNextAdForZoneId(String zoneId, AppLovinAdLoadListener listener) {
        load(AppLovinAdSize.INTERSTITIAL, zoneId, listener);
    }

    void load(AppLovinAdSize size, String zoneId, AppLovinAdLoadListener listener) {
        new Handler(Looper.getMainLooper()).post(() -> {
            // Any key that is not blank fills every request here without a network call, whereas
            // the real service can also fail, for example with no fill.
            if (sdk.getSdkKey() == null || sdk.getSdkKey().trim().isEmpty()) {
                listener.failedToReceiveAd(SDK_DISABLED);
            } else {
                listener.adReceived(new AppLovinAd(size, zoneId));
            }
        });
    }
}
