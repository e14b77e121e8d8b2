/*
 * Maps the integer error codes that ad listeners receive to short English descriptions. The codes
 * are plain int constants, and any value without a case gets a generic text that names it.
 */
package com.elviza.android.ads;

/**
 * The error codes the ads' listeners get, and what each means.
 */
public final class ErrorCodes {

    /**
     * Callers pass codes as bare ints; ChocolateBannerAd's failure with 10, for one, is
     * NO_ACTIVITY here.
     */
    public static final int NO_FILL = 0;
    public static final int NO_CACHED_AD = 1;
    public static final int NETWORK_ERROR = 2;
    public static final int GENERIC_ERROR = 3;
    public static final int NON_SECURE = 4;
    public static final int THROTTLED = 5;
    public static final int SHOW_FAILED = 6;
    public static final int ALREADY_SHOWN = 7;
    public static final int NO_API_KEY = 8;
    public static final int ORIENTATION_PREFETCH = 9;
    public static final int NO_ACTIVITY = 10;
    public static final int EXPIRED = 11;
    public static final int GDPR = 12;
    /**
     * The numbers jump from 12 to 16, so 13 to 15 have no constant and get the default text.
     */
    public static final int BYPASS = 16;

    private ErrorCodes() {
    }

    public static String getErrorDescription(int errorCode) {
        switch (errorCode) {
            case NO_FILL:
                return "No fill";
            case NO_CACHED_AD:
                return "No cached ad";
            case NETWORK_ERROR:
                return "Network error";
            case GENERIC_ERROR:
                return "Generic error";
            case NON_SECURE:
                return "Ad is not secure (https)";
            case THROTTLED:
                return "Request throttled or already in progress";
            case SHOW_FAILED:
                return "Ad failed to show";
            case ALREADY_SHOWN:
                return "Ad already shown";
            case NO_API_KEY:
                return "No API key: init the SDK first";
            case ORIENTATION_PREFETCH:
                return "Prefetched for another orientation";
            case NO_ACTIVITY:
                return "No activity to show the ad over";
            case EXPIRED:
                return "Ad expired";
            case GDPR:
                return "GDPR consent does not allow ads";
            case BYPASS:
                return "Automated test mode bypasses all ads";
            default:
                // An unknown code keeps its number in the text, so 42 gives "Unknown error 42".
                return "Unknown error " + errorCode;
        }
    }
}
