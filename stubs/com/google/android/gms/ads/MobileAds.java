/*
 * Stand-in for the Google Mobile Ads MobileAds entry point (see BaseAdView): initialisation and
 * the request configuration that later requests follow.
 */
package com.google.android.gms.ads;

import android.content.Context;

public final class MobileAds {

    public static final String ERROR_DOMAIN = "com.google.android.gms.ads";

    private static RequestConfiguration requestConfiguration = new RequestConfiguration.Builder().build();
    private static boolean initialized;

    private MobileAds() {
    }

    public static void initialize(Context context) {
        // Only sets a flag; the SDK starts its adapters.
        initialized = true;
    }

    public static boolean isInitialized() {
        return initialized;
    }

    public static RequestConfiguration getRequestConfiguration() {
        return requestConfiguration;
    }

    public static void setRequestConfiguration(RequestConfiguration configuration) {
        requestConfiguration = configuration;
    }
}
