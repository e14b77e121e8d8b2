package com.elviza.android.ads.quality;

/**
 * The ad-quality check the init config can turn on: the key it runs under and whether it is in
 * test mode.
 */
public final class ElvizaAdQuality {

    private static String key;
    private static boolean testMode;

    private ElvizaAdQuality() {
    }

    public static synchronized void initialize(String adQualityKey, boolean isTestMode) {
        key = adQualityKey;
        testMode = isTestMode;
    }

    /**
     * Initialized only means a key was set. Calling initialize with a null key reads as not
     * initialized again, even when test mode is on.
     */
    public static synchronized boolean isInitialized() {
        return key != null;
    }

    public static synchronized boolean isTestMode() {
        return testMode;
    }
}
