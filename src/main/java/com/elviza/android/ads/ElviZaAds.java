package com.elviza.android.ads;

import android.app.Activity;
import android.content.Context;

/**
 * The SDK's entry point: init with the app's API key, and the settings the ads read (test modes,
 * Google's family policy, app-open ads, the paid-event listener of every ad).
 */
public final class ElviZaAds {

    /** Test modes: every load fails with 16, or only the Google partners take part. */
    public enum AutomatedTestMode {
        NONE, BYPASS_ALL_ADS, LIMITED_MEDIATION
    }

    /** Google Play's Families policy of the app: partners then serve child-directed ads. */
    public enum GoogleFamilyPolicyMode {
        none, designedForFamilies, mixedAudience
    }

    public static AutomatedTestMode automatedTestMode = AutomatedTestMode.NONE;

    /**
     * Off unless the app turns it on.
     */
    private static boolean showAdaptiveBannerAds;

    private ElviZaAds() {
    }

    /** Fetches the app's config from the ad server and initialises the partners it names. */
    public static void init(Context context, String apiKey, AdRequest adRequest) {
        // The app context is stored first, ahead of fetching the config.
        ElvizaMainInternal.initAppContext(context);
        ElvizaMainInternal.initAds(context, apiKey, adRequest);
    }

    public static String getUserId(Context context) {
        return ElvizaMainInternal.getUserId(context);
    }

    /** Whether ads are cached per screen orientation. */
    public static boolean isOrientationCacheEnabled() {
        return ElvizaStateData.enabled;
    }

    public static boolean isShowAdaptiveBannerAdsWhenAvailable() {
        return showAdaptiveBannerAds;
    }

    public static void setShowAdaptiveBannerAdsWhenAvailable(boolean show) {
        showAdaptiveBannerAds = show;
    }

    public static GoogleFamilyPolicyMode getGoogleFamilyPolicyMode() {
        return ElvizaStateData.googleFamilyPolicy;
    }

    public static void setGoogleFamilyPolicyMode(GoogleFamilyPolicyMode mode) {
        ElvizaStateData.googleFamilyPolicy = mode;
    }

    /** Whether the partners run in their test modes. */
    public static boolean isTestModeEnabled() {
        return ElvizaStateData.testMode;
    }

    public static void setTestMode(boolean testMode) {
        ElvizaStateData.testMode = testMode;
    }

    /** The GDPR status (0: ads may be served), or null before it is known. */
    public static Integer getGDPRStatus() {
        return GDPRUtil.getGdprStatus();
    }

    /** The activity the app shows, which full-screen ads show over. */
    public static Activity getActivity() {
        // The activity is held weakly, so this is null once it has been collected, as well as
        // before any is known.
        return ElvizaStateData.currentActivity == null ? null : ElvizaStateData.currentActivity.get();
    }

    /**
     * Shows an interstitial of the placement each time the app returns to the foreground, over a
     * wait screen while it loads when asked.
     */
    public static void setAppOpenAd(String placement, AppOpenAdListener listener, boolean showWaitScreen) {
        // Each call replaces the placement and listener of the one before; app-open ads are on
        // from this call.
        ElvizaStateData.placement = placement;
        ElvizaStateData.appOpenListener = listener;
        ElvizaStateData.appOpenShowing = showWaitScreen;
        // showing is set whatever showWaitScreen is.
        ElvizaStateData.showing = true;
    }

    /** The listener of every ad's paid events, unless the ad has its own. */
    public static void setOnPaidEventListener(OnPaidEventListener listener) {
        // Replaces any earlier listener.
        ElvizaStateData.paidEventListener = listener;
    }
}
